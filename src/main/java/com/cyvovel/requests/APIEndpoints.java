/*
 * Builds the backend URLs that the request classes use, as static strings derived from one base
 * address. That address comes from the cyvovel.backend system property, or from a built-in default
 * when the property is not set. API endpoints append a path to serverURI, which is the base plus
 * the api/v1/ prefix, while upload folders append straight to the base. Every value is computed
 * once, when the class is first initialized, so later changes to the property or to domain do not
 * reach them.
 */
package com.cyvovel.requests;

public class APIEndpoints {

    /**
     * Read once at class initialization. It must end with a slash because the paths below are
     * appended with no separator, so a value ending in "/" makes LOGIN
     * "<value>api/v1/customers/login".
     */
    private static String domain = System.getProperty("cyvovel.backend", "https://backend.example/");
    private static String jsonPath = "api/v1/";
    /**
     * Static fields initialize top to bottom, so domain and jsonPath must stay above this line,
     * and serverURI must stay above every endpoint built from it; moving them below would break
     * those strings.
     */
    private static String serverURI = domain + jsonPath;
    /**
     * These fields are public and not final, so any class can reassign one. Reassigning domain or
     * serverURI afterwards does not change the endpoint strings already built from them.
     */
    public static String LOGIN = serverURI + "customers/login";
    public static String GET_FAVORITE_PROVIDERS = serverURI + "favorites";
    public static String GET_PROVIDERS = serverURI + "providers";
    /**
     * CityRepository passes this string both as the GET URL and as the second argument to
     * GetRequest.get.
     */
    public static String CITIES = serverURI + "cities";

    public static String GET_REQUESTS = serverURI + "car_washes";
    public static String FINISH_REQUEST = serverURI + "car_washes/finish";
    public static String START_REQUEST = serverURI + "car_washes/start";
    public static String RATE_REQUEST = serverURI + "car_washes/rate";
    public static String ACCEPT_REJECT_REQUEST = serverURI + "car_washes/status";
    public static String REGISTER = serverURI + "customers/register";
    public static String VERIFY = serverURI + "customers/verification";
    public static String FORGET_PASSWORD = serverURI + "customers/forget/send";
    public static String SEND_VERIFICATION_CODE = serverURI + "customers/send_verification_code";
    public static String ADD_FAVORITES = serverURI + "favorites/add";
    public static String DELETE_FAVORITES = serverURI + "favorites/delete";
    public static String GET_USER_INFO = serverURI + "customers";
    public static String UPDATE_PROFILE = serverURI + "customers/edit";
    public static String CHANGE_PASSWORD = serverURI + "customers/password";
    public static String CHANGE_FORGOT_PASSWORD = serverURI + "customers/forget/change";
    public static String CHANGE_MOBILE_SEND_CODE = serverURI + "customers/change_mobile_send_code";
    public static String VERIFY_CHANGE_MOBILE_SEND_CODE = serverURI + "customers/change_mobile_update";
    public static String VERIFY_FORGOT_PASSWORD_SEND_CODE = serverURI + "customers/forget/check";
    /**
     * The upload folders hang off domain rather than serverURI, so they skip the api/v1/ prefix;
     * appending "a.png" to LOGO_PATH gives "<domain>uploads/logos/a.png".
     */
    public static String LOGO_PATH = domain + "uploads/logos/";

    public static String COVER_PATH = domain + "uploads/covers/";
    public static String NEW_REQUEST = serverURI + "car_washes/request";
    public static String CHECK_COUPON = serverURI + "promotions_code/check";
    public static String PROMOTIONS_CODE = serverURI + "promotions_code";
    public static String CONTACTUS = serverURI + "contact";
    public static String RECIEVE_NOTIFICATIONS = serverURI + "customers/notification";
    public static String CHANGE_AVAILABLITY = serverURI + "customers/available";
    public static String CHANGE_FAST_SERVICE = serverURI + "customers/fast_service";
    public static String UPDATE_LOCATION = serverURI + "customers/location";
    public static String CHANGE_LANGUAGE = serverURI + "customers/language";
    public static String EDIT_LOGO_COVER = serverURI + "customers/edit_cover_and_logo";
    public static String ADD_SERVICE = serverURI + "services/add";
    public static String EDIT_SERVICE = serverURI + "services/edit";
    public static String DELETE_SERVICE = serverURI + "services/delete";
    public static String GET_SERVICES = serverURI + "services";

    public static String GET_REQUEST_DETAILS = serverURI + "car_washes/details";
    public static String GET_NOTIFICATION = serverURI + "notifications";
    public static String GET_SETTINGS = serverURI + "settings";
    public static String GET_SETTINGS_AUTH = serverURI + "settings_auth";

    public static String COMPANIES_REQUEST = serverURI + "companies_requests";
    /**
     * CityRepository POSTs searches here. For the first result page it also uses this URL plus the
     * model's query string as the cache key.
     */
    public static String CITIES_SEARCH = serverURI + "cities/search";
    public static String POINTS_INFORMATION = serverURI + "points_information";
    public static String CONVERT = serverURI + "points_information/convert";
    public static String SEARCH_CAR = serverURI + "cars/search";
    public static String RENT = serverURI + "cars/rent";
    public static String USER_RENTS = serverURI + "rents";
    public static String AGREEMENT = serverURI + "pages/agreement";
    public static String BOOKING = serverURI + "pages/booking";
    public static String ABOUT = serverURI + "pages/about";
    public static String COMPANY_PHOTO = domain + "uploads/companies/";
    public static String CUSTOMERS_PACKAGES = serverURI + "customers_packages";
    public static String PACKAGES = serverURI + "packages";
    public static String BUY_PACKAGE = serverURI + "customers_packages/add";
    /**
     * BookingTimesRepository appends the query string from BookingTimesModel.generateGetParams to
     * this base and issues a GET. BOOKING_TIME_MANAGE instead receives the date and time as POST
     * fields.
     */
    public static String BOOKING_TIMES = serverURI + "booking_times";
    public static String BOOKING_TIME_MANAGE = serverURI + "booking_times/manage";
    public static String GET_REQUEST_CANCEL_REASONS = serverURI + "cancel_reasons";
    public static String GET_RESERVATION_MESSAGES = serverURI + "messages/5";//reservations message id is 5


}
