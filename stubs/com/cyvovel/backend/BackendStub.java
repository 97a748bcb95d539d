// Stands in for the Cyvovel backend API (https://backend.example/api/v1/ and its uploads/ folders), which can't be reached here.
package com.cyvovel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStub {

    private static final Set<String> PUBLIC = Set.of("GET settings", "GET pages/agreement", "POST customers/login", "POST customers/register",
            "POST customers/verification", "POST customers/send_verification_code", "POST customers/forget/send",
            "POST customers/forget/check", "POST customers/forget/change");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE_SIZE = 10;
    private static volatile BackendStub instance;

    public final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    public final Map<String, JSONObject> tokens = new HashMap<>();
    public final Map<Integer, JSONObject> services = new LinkedHashMap<>();
    public final Map<Integer, JSONObject> requests = new LinkedHashMap<>();
    public final List<JSONObject> notifications = new ArrayList<>();
    public final Map<String, JSONObject> bookingTimes = new HashMap<>(); // key "providerId/yyyy-MM-dd/hour"
    public final List<JSONObject> favorites = new ArrayList<>();
    public final List<JSONObject> cities = new ArrayList<>();
    public final List<JSONObject> cancelReasons = new ArrayList<>();
    public final List<JSONObject> packages = new ArrayList<>();
    public final List<JSONObject> customerPackages = new ArrayList<>();
    public final List<JSONObject> pointsInformation = new ArrayList<>();
    public final List<JSONObject> coupons = new ArrayList<>();
    public final List<JSONObject> contactMessages = new ArrayList<>();
    public final Map<String, JSONObject> pages = new HashMap<>();
    public final Map<Integer, JSONObject> messages = new HashMap<>();
    public final JSONObject settings = new JSONObject();

    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Path uploads;
    private static HttpServer server;
    private boolean arabic;

    private static class Reply extends RuntimeException {
        final int code;
        final JSONObject body;

        Reply(int code, JSONObject body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    private BackendStub() throws IOException {
        uploads = Files.createTempDirectory("cyvovel-uploads");
        Files.createDirectories(uploads.resolve("logos"));
        Files.createDirectories(uploads.resolve("covers"));
        seed();
    }

    /** Starts the server once, at a port it keeps, and answers from a freshly seeded state on each call. */
    public static synchronized BackendStub start() {
        try {
            instance = new BackendStub();
            if (server == null) {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", ex -> instance.handle(ex));
                server.start();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("cyvovel.backend", instance.url());
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    public synchronized JSONObject addUser(int type, String mobile, String password, String fullName) {
        JSONObject user = newUser(type, mobile, password, fullName, null);
        put(user, "verified", 1);
        if (type == 2) {
            put(user, "confirmed", 1);
            put(user, "available", 1);
            put(user, "fast_service", "1");
        }
        return user;
    }

    public synchronized JSONObject addService(int providerId, String name, String price, int type) {
        JSONObject service = obj("id", services.size() + 1, "provider_id", providerId, "name", name, "price", price,
                "description", "", "status", 1, "type", type, "created_at", now());
        services.put(service.optInt("id"), service);
        return service;
    }

    private void seed() {
        String[][] cityNames = {{"Riyadh", "الرياض", "1"}, {"Jeddah", "جدة", "1"}, {"Dammam", "الدمام", "0"}};
        for (String[] c : cityNames)
            cities.add(obj("id", cities.size() + 1, "name_en", c[0], "name_ar", c[1], "service", Integer.parseInt(c[2])));
        String[][] reasons = {{"I changed my mind", "غيرت رأيي"}, {"The provider is late", "تأخر مقدم الخدمة"}, {"I ordered by mistake", "طلبت بالخطأ"}};
        for (String[] r : reasons)
            cancelReasons.add(obj("id", cancelReasons.size() + 1, "name_en", r[0], "name_ar", r[1]));
        String[] sizes = {"Small", "Medium", "Big"};
        for (JSONObject city : cities)
            if (city.optInt("service") == 1)
                for (int size = 1; size <= 3; size++)
                    packages.add(obj("id", packages.size() + 1, "city_id", city.optInt("id"), "car_size", size,
                            "name", sizes[size - 1] + " car monthly package", "price", String.valueOf(100 + 50 * size),
                            "visits", "4", "details", "Four full washes a month at your door", "created_at", now()));
        pointsInformation.add(obj("id", 1, "title_en", "10 SAR discount coupon", "title_ar", "كوبون خصم 10 ريال",
                "points", "100", "credit", "10", "validity", "30"));
        pointsInformation.add(obj("id", 2, "title_en", "30 SAR discount coupon", "title_ar", "كوبون خصم 30 ريال",
                "points", "250", "credit", "30", "validity", "60"));
        Object[] s = {"android_version", 1, "android_update", 1, "customer_time_to_cancel_request", 5,
                "fast_service_status", 1, "fast_service_name_en", "Fast service", "fast_service_name_ar", "الخدمة السريعة",
                "fast_service_description_en", "A washer comes to you now", "fast_service_description_ar", "يأتيك مقدم الخدمة الآن",
                "monthly_packages_status", 1, "monthly_packages_name_en", "Monthly packages", "monthly_packages_name_ar", "الباقات الشهرية",
                "monthly_packages_description_en", "Regular washes for a monthly price", "monthly_packages_description_ar", "غسيل منتظم بسعر شهري"};
        for (int i = 0; i < s.length; i += 2)
            put(settings, (String) s[i], s[i + 1]);
        pages.put("about", obj("details_en", "<p>Cyvovel brings the car wash to your door.</p>", "details_ar", "<p>سيفوفيل يوصل غسيل السيارات إلى بابك.</p>"));
        pages.put("agreement", obj("details_en", "<p>By using the app you accept its terms.</p>", "details_ar", "<p>باستخدامك التطبيق فإنك توافق على شروطه.</p>"));
        messages.put(5, obj("id", 5, "button_en", "Contact us", "button_ar", "تواصل معنا", "button_link", "http://app.example/partner"));
        put(addUser(1, "966500000001", "123456", "Sara Customer"), "points", 300);
        JSONObject provider = addUser(2, "966500000002", "123456", "Sparkle Car Wash");
        put(provider, "latitude", "24.7136");
        put(provider, "longitude", "46.6753");
        addService(provider.optInt("id"), "Exterior wash", "50", 1);
        addService(provider.optInt("id"), "Full wash", "80", 2);
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JSONObject body;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                serveFile(ex, path);
                return;
            }
            synchronized (this) {
                body = api(ex, path);
            }
        } catch (Reply r) {
            code = r.code;
            body = r.body;
        } catch (Exception e) {
            code = 500;
            body = obj("status", false, "message", e.toString());
        }
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        Path file = parts.length == 4 && parts[2].matches("logos|covers") ? uploads.resolve(parts[2]).resolve(parts[3]) : null;
        if (file == null || !Files.isRegularFile(file))
            throw new Reply(404, obj("status", false, "message", "Not found"));
        String name = parts[3].toLowerCase();
        send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg", Files.readAllBytes(file));
    }

    private JSONObject api(HttpExchange ex, String path) throws IOException {
        arabic = String.valueOf(ex.getRequestHeaders().getFirst("Accept-Language")).startsWith("ar");
        if (!path.startsWith("/api/v1/"))
            throw new Reply(404, obj("status", false, "message", "Not found"));
        String rest = path.substring(8).replaceAll("/+$", "");
        int id = 0;
        Matcher m = Pattern.compile("(.+)/(\\d+)").matcher(rest);
        if (m.matches()) {
            id = Integer.parseInt(m.group(2));
            rest = m.group(1) + "/{id}";
        }
        String route = ex.getRequestMethod() + " " + rest;
        Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
        Map<String, byte[]> files = new HashMap<>();
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data"))
            parseMultipart(raw, type, p, files);
        else
            p.putAll(parseForm(new String(raw, UTF_8)));
        JSONObject me = null;
        if (!PUBLIC.contains(route)) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            JSONObject token = auth == null ? null : tokens.get(auth.substring(auth.lastIndexOf(' ') + 1));
            me = token == null ? null : users.get(token.optInt("user_id"));
            if (me == null)
                throw new Reply(401, obj("status", false, "message", "Unauthenticated."));
        }
        return route(route, id, p, files, me);
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s != null)
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty())
                    map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        return map;
    }

    // puts each text part into p; a file part's bytes go to files and its original file name to p
    private static void parseMultipart(byte[] raw, String type, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        Pattern namePattern = Pattern.compile("(?<![a-z])name=\"([^\"]*)\""), filePattern = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : new String(raw, ISO_8859_1).split(Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            Matcher name = namePattern.matcher(sep < 0 ? "" : part.substring(0, sep)), file = filePattern.matcher(sep < 0 ? "" : part.substring(0, sep));
            if (!name.find())
                continue;
            byte[] bytes = part.substring(sep + 4, Math.max(sep + 4, part.length() - 2)).getBytes(ISO_8859_1);
            if (file.find()) {
                files.put(name.group(1), bytes);
                p.put(name.group(1), file.group(1));
            } else {
                p.put(name.group(1), new String(bytes, UTF_8));
            }
        }
    }

    // ---- endpoints

    private JSONObject route(String route, int id, Map<String, String> p, Map<String, byte[]> files, JSONObject me) throws IOException {
        return switch (route) {
            case "POST customers/login" -> login(p);
            case "POST customers/register" -> register(p);
            case "POST customers/verification" -> {
                JSONObject user = account(p);
                checkCode(p.get("mobile"), p.get("verification_code"));
                put(user, "verified", 1);
                codes.remove(p.get("mobile"));
                yield ok("message", t("Your account is verified", "تم تفعيل حسابك"));
            }
            case "POST customers/send_verification_code" -> {
                account(p);
                yield issueCode(p.get("mobile"));
            }
            case "POST customers/forget/send" -> {
                user(p.get("mobile"));
                yield issueCode(p.get("mobile"));
            }
            case "POST customers/forget/check" -> {
                JSONObject user = user(p.get("mobile"));
                checkCode(p.get("mobile"), p.get("verification_code"));
                yield ok("message", t("The code is correct", "الرمز صحيح"), "customers", userView(user));
            }
            case "POST customers/forget/change" -> {
                JSONObject user = user(p.get("mobile"));
                checkCode(p.get("mobile"), p.get("verification_code"));
                put(user, "password", password(p));
                codes.remove(p.get("mobile"));
                yield ok("message", t("Your password has been changed", "تم تغيير كلمة المرور"));
            }
            case "POST customers/change_mobile_send_code" -> {
                newMobile(p, me);
                yield issueCode(p.get("mobile"));
            }
            case "POST customers/change_mobile_update" -> {
                newMobile(p, me);
                checkCode(p.get("mobile"), p.get("verification_code"));
                put(me, "mobile", p.get("mobile"));
                codes.remove(p.get("mobile"));
                yield saved(me);
            }
            case "GET customers" -> ok("customers", userView(me));
            case "POST customers/edit" -> {
                required(p, "full_name");
                String email = email(p);
                put(me, "full_name", p.get("full_name"));
                put(me, "email", email);
                yield saved(me);
            }
            case "POST customers/password" -> {
                required(p, "current_password");
                if (!me.optString("password").equals(p.get("current_password")))
                    err("current_password", "The current password is incorrect", "كلمة المرور الحالية غير صحيحة");
                put(me, "password", password(p));
                yield ok("message", t("Your password has been changed", "تم تغيير كلمة المرور"));
            }
            case "POST customers/edit_cover_and_logo" -> {
                if (files.isEmpty())
                    err("logo", "Choose an image", "اختر صورة");
                for (String part : new String[]{"logo", "cover"})
                    if (files.containsKey(part)) {
                        String original = p.getOrDefault(part, "").toLowerCase();
                        String ext = original.substring(Math.max(0, original.lastIndexOf('.')));
                        String name = part + "_" + me.optInt("id") + "_" + System.nanoTime() + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg");
                        Files.write(uploads.resolve(part + "s").resolve(name), files.get(part));
                        put(me, part, name);
                    }
                yield saved(me);
            }
            case "POST customers/notification" -> {
                put(me, "notifications", num(p, "notifications") == 1 ? 1 : 0);
                yield saved(me);
            }
            case "POST customers/available" -> {
                confirmed(me);
                put(me, "available", num(p, "available") == 1 ? 1 : 0);
                yield saved(me);
            }
            case "POST customers/fast_service" -> {
                confirmed(me);
                put(me, "fast_service", num(p, "fast_service") == 1 ? "1" : "0");
                yield saved(me);
            }
            case "POST customers/location" -> {
                required(p, "latitude", "longitude");
                put(me, "latitude", p.get("latitude"));
                put(me, "longitude", p.get("longitude"));
                yield saved(me);
            }
            case "POST contact" -> {
                required(p, "title", "message");
                contactMessages.add(record(p, me));
                yield ok("message", t("Your message has been sent", "تم إرسال رسالتك"));
            }
            case "GET settings", "GET settings_auth" -> ok("settings", copy(settings));
            case "GET pages/about", "GET pages/agreement" -> ok("pages", pages.get(route.substring(10)));
            case "GET messages/{id}" -> {
                if (!messages.containsKey(id))
                    fail("The message was not found", "الرسالة غير موجودة");
                yield ok("messages", messages.get(id));
            }
            case "GET notifications" -> {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject n : notifications)
                    if (n.optInt("user_id") == me.optInt("id"))
                        mine.add(0, n);
                yield ok("notifications", page(mine, p, n -> put(put(copy(n), "sender", userView(users.get(n.optInt("sender_id")))),
                        "car_washes", requestView(requests.get(n.optInt("car_wash_id"))))));
            }
            case "GET cities" -> ok("cities", array(cities));
            case "GET cancel_reasons" -> ok("cancel_reasons", array(cancelReasons));
            case "GET providers" -> providers(p, me);
            case "POST favorites/add" -> {
                need(me, 1);
                JSONObject provider = users.get(num(p, "provider_id"));
                if (provider == null || provider.optInt("type") != 2)
                    err("provider_id", "The provider was not found", "مقدم الخدمة غير موجود");
                JSONObject favorite = favorite(me, provider);
                if (favorite != null) {
                    favorites.remove(favorite);
                    yield ok("message", t("Removed from favorites", "تمت الإزالة من المفضلة"), "favorite", 0);
                }
                favorites.add(obj("customer_id", me.optInt("id"), "provider_id", provider.optInt("id"), "created_at", now()));
                yield ok("message", t("Added to favorites", "تمت الإضافة إلى المفضلة"), "favorite", 1);
            }
            case "GET services" -> ok("services", num(p, "page") > 1 ? new JSONArray() : servicesOf(me, 0));
            case "POST services/add", "POST services/edit/{id}" -> {
                need(me, 2);
                JSONObject service = services.get(id);
                if (id > 0 && (service == null || service.optInt("provider_id") != me.optInt("id")))
                    fail("The service was not found", "الخدمة غير موجودة");
                required(p, "name", "price");
                if (!p.get("price").matches("\\d+(\\.\\d+)?"))
                    err("price", "The price must be a number", "السعر يجب أن يكون رقماً");
                if (num(p, "type") < 1 || num(p, "type") > 3)
                    err("type", "Choose the car size", "اختر حجم السيارة");
                if (service == null)
                    service = addService(me.optInt("id"), p.get("name"), p.get("price"), num(p, "type"));
                put(service, "name", p.get("name"));
                put(service, "price", p.get("price"));
                put(service, "type", num(p, "type"));
                put(service, "description", p.getOrDefault("description", ""));
                put(service, "status", num(p, "status") == 1 ? 1 : 0);
                yield ok("message", t("The service has been saved", "تم حفظ الخدمة"), "services", service);
            }
            case "GET car_washes" -> carWashes(p, me);
            case "GET car_washes/details/{id}" -> ok("car_washes", requestView(ownRequest(me, id)));
            case "POST car_washes/request" -> newRequest(p, me);
            case "POST car_washes/status" -> changeStatus(p, me);
            case "POST car_washes/start" -> {
                need(me, 2);
                JSONObject request = ownRequest(me, num(p, "car_wash_id"));
                if (request.optInt("status") != 1 || request.optInt("started") == 1)
                    fail("The request cannot be started now", "لا يمكن بدء الطلب الآن");
                yield step(request, "started", me, users.get(request.optInt("customer_id")), "has started", "تم بدء");
            }
            case "POST car_washes/finish" -> {
                need(me, 2);
                JSONObject request = ownRequest(me, num(p, "car_wash_id"));
                if (request.optInt("started") != 1 || request.optInt("finished") == 1)
                    fail("The request cannot be finished now", "لا يمكن إنهاء الطلب الآن");
                yield step(request, "finished", me, users.get(request.optInt("customer_id")), "has been finished", "تم الانتهاء من");
            }
            case "POST car_washes/rate" -> rate(p, me);
            case "GET booking_times" -> bookingTimes(p, me);
            case "POST booking_times/manage" -> {
                need(me, 2);
                String date = date(p.get("booking_date"));
                int hour = num(p, "booking_time");
                if (date == null || hour < 8 || hour > 22)
                    err("booking_time", "This time is not valid", "هذا الوقت غير صحيح");
                JSONObject slot = bookingTimes.get(me.optInt("id") + "/" + date + "/" + hour);
                slot = obj("provider_id", me.optInt("id"), "booking_date", date, "booking_time", hour,
                        "available", slot == null || slot.optInt("available") == 1 ? 0 : 1);
                bookingTimes.put(me.optInt("id") + "/" + date + "/" + hour, slot);
                yield ok("message", t("The time has been saved", "تم حفظ الوقت"), "booking_times", slot);
            }
            case "GET packages" -> {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject pkg : packages)
                    if ((num(p, "city_id") <= 0 || pkg.optInt("city_id") == num(p, "city_id"))
                            && (num(p, "car_size") <= 0 || pkg.optInt("car_size") == num(p, "car_size")))
                        found.add(packageView(pkg));
                yield ok("packages", array(found));
            }
            case "GET customers_packages" -> {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject cp : customerPackages)
                    if (cp.optInt("customer_id") == me.optInt("id"))
                        mine.add(0, customerPackageView(cp));
                yield ok("customers_packages", array(mine));
            }
            case "POST customers_packages/add" -> {
                need(me, 1);
                JSONObject pkg = find(packages, num(p, "package_id"));
                if (pkg == null)
                    err("package_id", "The package was not found", "الباقة غير موجودة");
                for (JSONObject cp : customerPackages)
                    if (cp.optInt("customer_id") == me.optInt("id") && cp.optInt("package_id") == pkg.optInt("id") && cp.optInt("status") <= 1)
                        fail("You already have this package", "لديك هذه الباقة بالفعل");
                JSONObject cp = obj("id", customerPackages.size() + 1, "customer_id", me.optInt("id"), "package_id", pkg.optInt("id"),
                        "status", 0, "created_at", now());
                customerPackages.add(cp);
                yield ok("message", t("Your package request has been sent", "تم إرسال طلب الباقة"), "customers_packages", customerPackageView(cp));
            }
            case "GET points_information" -> ok("points_information", array(pointsInformation));
            case "POST points_information/convert" -> convert(p, me);
            case "GET promotions_code" -> {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject c : coupons)
                    if (c.optInt("customer_id") == me.optInt("id"))
                        mine.add(0, c);
                yield ok("promotions_code", page(mine, p, this::couponView));
            }
            case "POST promotions_code/check" -> {
                required(p, "code");
                yield ok("promotions_code", couponView(usableCoupon(me, p.get("code"))));
            }
            default -> throw new Reply(404, obj("status", false, "message", "Not found"));
        };
    }

    private JSONObject login(Map<String, String> p) {
        JSONObject user = byMobile(p.get("mobile"));
        if (user == null || !user.optString("password").equals(p.get("password")))
            throw new Reply(401, obj("status", false, "error", "invalid_credentials",
                    "message", t("The mobile number or password is incorrect", "رقم الجوال أو كلمة المرور غير صحيحة")));
        if (user.optInt("verified") != 1)
            fail("Your account is not verified yet", "لم يتم تفعيل حسابك بعد");
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        JSONObject token = obj("token_type", "Bearer", "access_token", new BigInteger(1, bytes).toString(16),
                "user_id", user.optInt("id"), "created_at", now());
        tokens.put(token.optString("access_token"), token);
        return ok("message", t("Welcome", "أهلاً بك"), "token", token, "customers", userView(user));
    }

    private JSONObject register(Map<String, String> p) {
        required(p, "full_name", "mobile", "password", "password_confirmation", "type");
        if (!p.get("mobile").matches("\\d{9,15}"))
            err("mobile", "The mobile number is not valid", "رقم الجوال غير صحيح");
        if (byMobile(p.get("mobile")) != null)
            err("mobile", "The mobile number has already been taken", "رقم الجوال مستخدم من قبل");
        String email = email(p), password = password(p);
        int type = num(p, "type");
        if (type != 1 && type != 2)
            err("type", "Choose customer or provider", "اختر عميل أو مقدم خدمة");
        newUser(type, p.get("mobile"), password, p.get("full_name"), email);
        return issueCode(p.get("mobile"));
    }

    private JSONObject providers(Map<String, String> p, JSONObject me) {
        int type = num(p, "type"), requestType = num(p, "request_type");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject user : users.values()) {
            if (user.optInt("type") != 2 || user.optInt("confirmed") != 1 || user.optInt("verified") != 1
                    || "1".equals(p.get("favorite")) && favorite(me, user) == null)
                continue;
            JSONArray offered = servicesOf(user, type);
            if (type > 0 && (offered.length() == 0 || requestType == 1 && (user.optInt("available") != 1 || !"1".equals(user.optString("fast_service")))))
                continue;
            JSONObject view = userView(user);
            if (type > 0)
                put(view, "services", offered);
            JSONObject favorite = favorite(me, user);
            found.add(put(view, "is_favorite", favorite == null ? JSONObject.NULL : favorite));
        }
        JSONObject reply = ok("providers", page(found, p, u -> u));
        if (reply.optJSONArray("providers").length() == 0 && type > 0)
            put(reply, "errors", requestType == 1
                    ? obj("message_en", "No provider offers fast service near you right now. You can book an appointment instead.",
                    "message_ar", "لا يوجد مقدم خدمة سريعة بالقرب منك الآن، يمكنك حجز موعد بدلاً من ذلك.",
                    "button_en", "Book an appointment", "button_ar", "احجز موعداً", "button_link", messages.get(5).optString("button_link"))
                    : obj("message_en", "No provider serves this place yet.", "message_ar", "لا يوجد مقدم خدمة في هذا الموقع بعد.",
                    "button_en", "Contact us", "button_ar", "تواصل معنا", "button_link", messages.get(5).optString("button_link")));
        return reply;
    }

    private JSONObject carWashes(Map<String, String> p, JSONObject me) {
        String from = date(p.get("start_date")), to = date(p.get("end_date"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : requests.values()) {
            String day = r.optString("booking_date");
            if (r.optInt(me.optInt("type") == 2 ? "provider_id" : "customer_id") == me.optInt("id")
                    && (num(p, "finished") < 0 || r.optInt("finished") == num(p, "finished"))
                    && (num(p, "status") < 0 || r.optInt("status") == num(p, "status"))
                    && (num(p, "request_type") <= 0 || r.optInt("request_type") == num(p, "request_type"))
                    && (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0))
                found.add(0, r);
        }
        return ok("car_washes", page(found, p, this::requestView));
    }

    private JSONObject newRequest(Map<String, String> p, JSONObject me) {
        need(me, 1);
        required(p, "provider_id", "service_id", "type", "request_type", "latitude", "longitude");
        JSONObject provider = users.get(num(p, "provider_id")), service = services.get(num(p, "service_id"));
        if (provider == null || provider.optInt("type") != 2 || provider.optInt("confirmed") != 1)
            err("provider_id", "The provider was not found", "مقدم الخدمة غير موجود");
        if (service == null || service.optInt("provider_id") != provider.optInt("id") || service.optInt("status") != 1)
            err("service_id", "The service is not available", "الخدمة غير متاحة");
        if (num(p, "type") != service.optInt("type"))
            err("type", "The service does not match the car size", "الخدمة لا تناسب حجم السيارة");
        int requestType = num(p, "request_type"), hour = LocalDateTime.now(ZoneOffset.UTC).getHour();
        String date = LocalDate.now(ZoneOffset.UTC).toString();
        if (requestType == 2) {
            required(p, "booking_date", "booking_time");
            date = date(p.get("booking_date"));
            hour = num(p, "booking_time");
            if (date == null || hour < 8 || hour > 22 || !slotFree(provider.optInt("id"), date, hour))
                err("booking_time", "This time is not available", "هذا الوقت غير متاح");
        } else if (requestType != 1) {
            err("request_type", "Choose the request type", "اختر نوع الطلب");
        } else if (provider.optInt("available") != 1 || !"1".equals(provider.optString("fast_service"))) {
            err("provider_id", "The provider is not available now", "مقدم الخدمة غير متاح الآن");
        }
        JSONObject coupon = p.getOrDefault("code", "").isEmpty() ? null : usableCoupon(me, p.get("code"));
        double discount = coupon == null ? 0 : Math.min(Double.parseDouble(service.optString("price")), Double.parseDouble(coupon.optString("amount")));
        JSONObject request = obj("id", requests.size() + 1, "customer_id", me.optInt("id"), "provider_id", provider.optInt("id"),
                "service_id", service.optInt("id"), "status", 0, "started", 0, "finished", 0, "request_type", requestType,
                "type", num(p, "type"), "latitude", p.get("latitude"), "longitude", p.get("longitude"), "address", p.getOrDefault("address", ""),
                "booking_date", date, "booking_time", hour, "discount", BigDecimal.valueOf(discount).stripTrailingZeros().toPlainString(),
                "code", coupon == null ? "" : coupon.optString("code"), "rate", 0, "comment", "",
                "car_washes_services", new JSONArray().put(obj("id", 1, "services", copy(service))), "created_at", now(), "updated_at", now());
        requests.put(request.optInt("id"), request);
        if (coupon != null)
            put(put(coupon, "is_used", "1"), "car_wash_id", request.optInt("id"));
        notify(provider, me, request, "New request #" + request.optInt("id"), "طلب جديد رقم " + request.optInt("id"));
        return ok("message", t("Your request has been sent", "تم إرسال طلبك"), "car_washes", requestView(request));
    }

    private JSONObject changeStatus(Map<String, String> p, JSONObject me) {
        JSONObject request = ownRequest(me, num(p, "car_wash_id"));
        int status = num(p, "status");
        JSONObject customer = users.get(request.optInt("customer_id")), provider = users.get(request.optInt("provider_id"));
        if (me.optInt("type") == 2 && (status == 1 || status == 2)) {
            if (request.optInt("status") != 0)
                fail("The request cannot be changed now", "لا يمكن تغيير حالة الطلب الآن");
            put(request, "status", status);
            notify(customer, me, request, "Your request #" + request.optInt("id") + (status == 1 ? " was accepted" : " was rejected"),
                    (status == 1 ? "تم قبول طلبك رقم " : "تم رفض طلبك رقم ") + request.optInt("id"));
        } else if (me.optInt("type") == 1 && status == 3) {
            if (request.optInt("status") > 1 || request.optInt("started") == 1 || request.optInt("finished") == 1
                    || minutesSince(request.optString("created_at")) >= settings.optInt("customer_time_to_cancel_request"))
                fail("The request can no longer be canceled", "لم يعد بالإمكان إلغاء الطلب");
            if (find(cancelReasons, num(p, "cancel_reasons_id")) == null)
                err("cancel_reasons_id", "Choose a cancel reason", "اختر سبب الإلغاء");
            put(request, "status", 3);
            put(request, "cancel_reasons_id", num(p, "cancel_reasons_id"));
            put(request, "note", p.getOrDefault("note", ""));
            notify(provider, me, request, "Request #" + request.optInt("id") + " was canceled by the customer",
                    "قام العميل بإلغاء الطلب رقم " + request.optInt("id"));
        } else {
            err("status", "The status is not valid", "الحالة غير صحيحة");
        }
        put(request, "updated_at", now());
        return ok("message", t("The request has been updated", "تم تحديث الطلب"), "car_washes", requestView(request));
    }

    private JSONObject step(JSONObject request, String field, JSONObject me, JSONObject other, String en, String ar) {
        put(request, field, 1);
        put(request, "updated_at", now());
        notify(other, me, request, "Request #" + request.optInt("id") + " " + en, ar + " الطلب رقم " + request.optInt("id"));
        return ok("message", t("The request has been updated", "تم تحديث الطلب"), "car_washes", requestView(request));
    }

    private JSONObject rate(Map<String, String> p, JSONObject me) {
        need(me, 1);
        JSONObject request = ownRequest(me, num(p, "car_wash_id"));
        if (request.optInt("finished") != 1 || request.optInt("rate") > 0)
            fail("This request cannot be rated", "لا يمكن تقييم هذا الطلب");
        int rate = num(p, "rate");
        if (rate < 1 || rate > 5)
            err("rate", "Choose a rating from 1 to 5", "اختر تقييماً من 1 إلى 5");
        put(request, "rate", rate);
        put(request, "comment", p.getOrDefault("comment", ""));
        JSONObject provider = users.get(request.optInt("provider_id"));
        int sum = 0, count = 0;
        for (JSONObject r : requests.values())
            if (r.optInt("provider_id") == provider.optInt("id") && r.optInt("rate") > 0) {
                sum += r.optInt("rate");
                count++;
            }
        put(provider, "rate", Math.round((float) sum / count));
        put(request, "updated_at", now());
        notify(provider, me, request, "Request #" + request.optInt("id") + " was rated " + rate + " of 5", "تم تقييم الطلب رقم " + request.optInt("id"));
        return ok("message", t("Thank you for your rating", "شكراً لتقييمك"), "car_washes", requestView(request));
    }

    private JSONObject bookingTimes(Map<String, String> p, JSONObject me) {
        JSONObject provider = users.get(num(p, "provider_id") > 0 ? num(p, "provider_id") : me.optInt("id"));
        if (provider == null || provider.optInt("type") != 2)
            fail("The provider was not found", "مقدم الخدمة غير موجود");
        String date = date(p.get("booking_date"));
        if (date == null)
            err("booking_date", "The date is not valid", "التاريخ غير صحيح");
        JSONArray times = new JSONArray();
        for (int hour = 8; hour <= 22; hour++) {
            String clock = (hour > 12 ? hour - 12 : hour) + ":00 ";
            times.put(obj("booking_time", hour, "booking_date", date, "name_en", clock + (hour < 12 ? "AM" : "PM"),
                    "name_ar", clock + (hour < 12 ? "ص" : "م"), "available", slotFree(provider.optInt("id"), date, hour) ? 1 : 0,
                    "current_date", now()));
        }
        return ok("booking_times", times);
    }

    private JSONObject convert(Map<String, String> p, JSONObject me) {
        need(me, 1);
        JSONObject offer = find(pointsInformation, num(p, "id"));
        if (offer == null)
            err("id", "The offer was not found", "العرض غير موجود");
        if (me.optInt("points") < offer.optInt("points"))
            fail("You do not have enough points", "ليس لديك نقاط كافية");
        put(me, "points", me.optInt("points") - offer.optInt("points"));
        String code;
        do {
            code = Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36).toUpperCase(); // up to 6 letters/digits
        } while (findCoupon(code) != null);
        JSONObject coupon = obj("id", coupons.size() + 1, "customer_id", me.optInt("id"), "points_information_id", offer.optInt("id"),
                "code", code, "amount", offer.optString("credit"),
                "expiry_date", LocalDateTime.now(ZoneOffset.UTC).plusDays(offer.optInt("validity")).format(TIME),
                "is_used", "0", "created_at", now());
        coupons.add(coupon);
        return ok("message", t("You got a new coupon", "حصلت على كوبون جديد"), "promotions_code", couponView(coupon));
    }

    // ---- state helpers

    private JSONObject newUser(int type, String mobile, String password, String fullName, String email) {
        JSONObject user = obj("id", users.size() + 1, "type", type, "full_name", fullName, "mobile", mobile, "email", email,
                "password", password, "logo", "", "cover", "", "rate", 0, "points", 0, "confirmed", type == 1 ? 1 : 0,
                "available", 0, "notifications", 1, "fast_service", "0", "language", arabic ? "ar" : "en", "city_id", 1,
                "verified", 0, "created_at", now(), "updated_at", now());
        users.put(user.optInt("id"), user);
        return user;
    }

    private JSONObject userView(JSONObject user) {
        JSONObject view = copy(user);
        view.remove("password");
        view.remove("verified");
        put(view, "services", servicesOf(user, 0));
        return put(view, "city", find(cities, user.optInt("city_id")));
    }

    private JSONArray servicesOf(JSONObject user, int type) {
        JSONArray list = new JSONArray();
        for (JSONObject s : services.values())
            if (s.optInt("provider_id") == user.optInt("id") && (type <= 0 || s.optInt("type") == type && s.optInt("status") == 1))
                list.put(s);
        return list;
    }

    private JSONObject requestView(JSONObject request) {
        JSONObject view = copy(request);
        put(view, "customer", userView(users.get(request.optInt("customer_id"))));
        put(view, "provider", userView(users.get(request.optInt("provider_id"))));
        return put(view, "difference_time", minutesSince(request.optString("created_at")));
    }

    private JSONObject packageView(JSONObject pkg) {
        return put(copy(pkg), "city", find(cities, pkg.optInt("city_id")));
    }

    private JSONObject customerPackageView(JSONObject cp) {
        return put(copy(cp), "package", put(packageView(find(packages, cp.optInt("package_id"))), "status", cp.optInt("status")));
    }

    private JSONObject couponView(JSONObject coupon) {
        JSONObject view = copy(coupon);
        put(view, "is_expired", coupon.optString("expiry_date").compareTo(now()) < 0 ? "1" : "0");
        return put(view, "points_information", find(pointsInformation, coupon.optInt("points_information_id")));
    }

    private JSONObject usableCoupon(JSONObject me, String code) {
        JSONObject coupon = findCoupon(code);
        if (coupon == null || coupon.optInt("customer_id") != me.optInt("id"))
            err("code", "The code is not valid", "الكود غير صحيح");
        if ("1".equals(coupon.optString("is_used")))
            err("code", "The code has already been used", "تم استخدام الكود من قبل");
        if (coupon.optString("expiry_date").compareTo(now()) < 0)
            err("code", "The code has expired", "انتهت صلاحية الكود");
        return coupon;
    }

    private JSONObject findCoupon(String code) {
        for (JSONObject c : coupons)
            if (c.optString("code").equalsIgnoreCase(code))
                return c;
        return null;
    }

    private boolean slotFree(int providerId, String date, int hour) {
        JSONObject slot = bookingTimes.get(providerId + "/" + date + "/" + hour);
        if (slot != null && slot.optInt("available") == 0)
            return false;
        for (JSONObject r : requests.values())
            if (r.optInt("provider_id") == providerId && r.optInt("request_type") == 2 && r.optInt("status") <= 1
                    && date.equals(r.optString("booking_date")) && r.optInt("booking_time") == hour)
                return false;
        return true;
    }

    private JSONObject favorite(JSONObject customer, JSONObject provider) {
        for (JSONObject f : favorites)
            if (f.optInt("customer_id") == customer.optInt("id") && f.optInt("provider_id") == provider.optInt("id"))
                return f;
        return null;
    }

    private void notify(JSONObject to, JSONObject from, JSONObject request, String en, String ar) {
        notifications.add(obj("id", notifications.size() + 1, "user_id", to.optInt("id"), "sender_id", from.optInt("id"),
                "car_wash_id", request.optInt("id"), "english_message", en, "arabic_message", ar, "created_at", now()));
    }

    private JSONObject ownRequest(JSONObject me, int id) {
        JSONObject request = requests.get(id);
        if (request == null || request.optInt("customer_id") != me.optInt("id") && request.optInt("provider_id") != me.optInt("id"))
            fail("The request was not found", "الطلب غير موجود");
        return request;
    }

    private JSONObject byMobile(String mobile) {
        for (JSONObject user : users.values())
            if (user.optString("mobile").equals(mobile))
                return user;
        return null;
    }

    private JSONObject user(String mobile) {
        JSONObject user = byMobile(mobile);
        if (user == null)
            err("mobile", "This mobile number is not registered", "رقم الجوال غير مسجل");
        return user;
    }

    private JSONObject account(Map<String, String> p) {
        JSONObject user = byMobile(p.get("mobile"));
        if (user == null || !user.optString("password").equals(p.get("password")))
            err("mobile", "The mobile number or password is incorrect", "رقم الجوال أو كلمة المرور غير صحيحة");
        return user;
    }

    private void newMobile(Map<String, String> p, JSONObject me) {
        required(p, "mobile");
        if (!p.get("mobile").matches("\\d{9,15}"))
            err("mobile", "The mobile number is not valid", "رقم الجوال غير صحيح");
        JSONObject owner = byMobile(p.get("mobile"));
        if (owner != null && owner != me)
            err("mobile", "The mobile number has already been taken", "رقم الجوال مستخدم من قبل");
    }

    private JSONObject issueCode(String mobile) {
        codes.put(mobile, String.format("%04d", random.nextInt(10000)));
        return ok("message", t("A verification code has been sent to your mobile", "تم إرسال رمز التحقق إلى جوالك"));
    }

    private void checkCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile)))
            err("verification_code", "The verification code is incorrect", "رمز التحقق غير صحيح");
    }

    private String password(Map<String, String> p) {
        required(p, "password", "password_confirmation");
        if (p.get("password").length() < 6)
            err("password", "The password must be at least 6 characters", "كلمة المرور يجب أن تكون 6 أحرف على الأقل");
        if (!p.get("password").equals(p.get("password_confirmation")))
            err("password", "The password confirmation does not match", "تأكيد كلمة المرور غير مطابق");
        return p.get("password");
    }

    private String email(Map<String, String> p) {
        String email = p.getOrDefault("email", "");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            err("email", "The email is not valid", "البريد الإلكتروني غير صحيح");
        return email.isEmpty() ? null : email;
    }

    private void confirmed(JSONObject me) {
        need(me, 2);
        if (me.optInt("confirmed") != 1)
            fail("Your account is under review", "حسابك قيد المراجعة");
    }

    private void need(JSONObject me, int type) {
        if (me.optInt("type") != type)
            fail("This action is not allowed for your account", "هذا الإجراء غير مسموح لحسابك");
    }

    private JSONObject saved(JSONObject me) {
        put(me, "updated_at", now());
        return ok("message", t("Saved", "تم الحفظ"), "customers", userView(me));
    }

    private JSONObject record(Map<String, String> p, JSONObject me) {
        JSONObject record = obj("user_id", me.optInt("id"), "created_at", now());
        p.forEach((k, v) -> put(record, k, v));
        return record;
    }

    // ---- small utilities

    private String t(String en, String ar) {
        return arabic ? ar : en;
    }

    private static JSONObject ok(Object... keysAndValues) {
        return put(obj(keysAndValues), "status", true);
    }

    private void fail(String en, String ar) {
        throw new Reply(200, obj("status", false, "message", t(en, ar)));
    }

    private void err(String field, String en, String ar) {
        throw new Reply(200, obj("status", false, "message", t(en, ar), "errors", obj(field, new JSONArray().put(t(en, ar)))));
    }

    private void required(Map<String, String> p, String... fields) {
        for (String field : fields)
            if (p.getOrDefault(field, "").trim().isEmpty())
                err(field, "The " + field.replace('_', ' ') + " field is required", "هذا الحقل مطلوب: " + field);
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return (int) Double.parseDouble(p.get(key));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String date(String s) {
        if (s == null)
            return null;
        StringBuilder ascii = new StringBuilder();
        for (char ch : s.toCharArray())
            ascii.append(ch >= '\u0660' && ch <= '\u0669' ? (char) (ch - '\u0660' + '0') : ch >= '\u06f0' && ch <= '\u06f9' ? (char) (ch - '\u06f0' + '0') : ch);
        try {
            String[] ymd = ascii.toString().trim().split("-");
            return LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(TIME);
    }

    private static long minutesSince(String time) {
        try {
            return Duration.between(LocalDateTime.parse(time, TIME), LocalDateTime.now(ZoneOffset.UTC)).toMinutes();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JSONArray page(List<JSONObject> list, Map<String, String> p, Function<JSONObject, JSONObject> view) {
        JSONArray page = new JSONArray();
        int from = (Math.max(1, num(p, "page")) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(list.size(), from + PAGE_SIZE); i++)
            page.put(view.apply(list.get(i)));
        return page;
    }

    private static JSONArray array(Collection<JSONObject> items) {
        JSONArray array = new JSONArray();
        for (JSONObject item : items)
            array.put(item);
        return array;
    }

    private static JSONObject find(List<JSONObject> list, int id) {
        for (JSONObject item : list)
            if (item.optInt("id") == id)
                return item;
        return null;
    }

    private static JSONObject copy(JSONObject o) {
        JSONObject copy = new JSONObject();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(copy, key, o.opt(key));
        }
        return copy;
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    // Android's org.json declares a checked JSONException on put
    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
