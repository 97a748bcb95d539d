package com.cyvovel;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvovel.appcontroller.AppController;
import com.cyvovel.backend.BackendStub;
import com.cyvovel.database.DBHelper;

import it.sephiroth.android.library.bottomnavigation.BottomNavigationItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend stand-in, and drives its screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStub.start();
        // the app's singletons keep a Context (DBHelper the first screen's, the requests the latest's): a new test has a new application
        for (String name : new String[]{"database.DBHelper", "requests.base.GetRequest", "requests.base.PostRequest",
                "requests.UserRepository", "requests.ServiceProvidersRepository", "requests.PackagesRepository",
                "requests.BookingTimesRepository", "requests.CarWashRepository", "requests.GeneralPagesRepository",
                "requests.PointsRepository", "requests.CityRepository", "requests.RequestRepository"}) {
            // A name missing from the app fails the test setup with ClassNotFoundException.
            Class<?> type = Class.forName("com.cyvovel." + name);
            for (Field field : type.getDeclaredFields()) {
                // Only fields typed as the class itself, the cached instance, are cleared; other
                // statics keep their values.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    // Clearing the cached instance stops it from being reused with the previous
                    // test's Context.
                    field.set(null, null);
                }
            }
        }
    }

    @After
    public void stopRequests() throws Exception {
        // an answer still on its way would otherwise land in the next test's application and backend state
        ExecutorService requests = AppController.getInstance().getRequestsManager().getThreadPool();
        // shutdownNow interrupts requests still running, and awaitTermination's false result after
        // 10 seconds is ignored.
        requests.shutdownNow();
        requests.awaitTermination(10, TimeUnit.SECONDS);
    }

    /** Starts a screen as the launcher or another app would. */
    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        System.out.println("screen: " + screen.getSimpleName());
        // setup() runs the screen through create, start, resume and visible, so it is ready for
        // clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Waits until the app has started the given screen, then brings it up with the intent the app built. */
    protected <T extends Activity> T next(Class<T> screen) {
        // This is a one-element array because the lambda can't assign a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started screen is taken
        // only once.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        // A screen missing from the manifest would throw ActivityNotFoundException in the app;
        // here it fails the test instead.
        assertNotNull("declared in the manifest", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started[0], 0));
        return launch(screen, started[0]);
    }

    /** Lets the main looper run (and its clock move on) until the condition holds: loopj answers arrive on it. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 15 seconds of wall time; each pass moves the looper clock on 100 ms, then
        // sleeps 10 ms so request threads get to answer.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a MaterialDialog (not a progress one) to show and returns the latest. */
    protected static MaterialDialog dialog() {
        MaterialDialog[] found = new MaterialDialog[1];
        String wait = string(R.string.Please_wait);
        waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                // Progress dialogs built as MaterialDialog show Please_wait as content and are
                // skipped; the loop keeps the last match.
                if (shown instanceof MaterialDialog && shown.isShowing() && ((MaterialDialog) shown).getContentView() != null
                        && !text(((MaterialDialog) shown).getContentView()).equals(wait)) {
                    found[0] = (MaterialDialog) shown;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether a "please wait" dialog is still showing. */
    protected static boolean progressShowing() {
        // Only android ProgressDialog counts, not a MaterialDialog used as a progress dialog.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown instanceof ProgressDialog && shown.isShowing())
                return true;
        return false;
    }

    /** The device loses its network connection. */
    protected static void offline() {
        // With a null active network, ConnectivityManager reports no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    protected static void press(MaterialDialog dialog, DialogAction button) {
        dialog.getActionButton(button).performClick();
        // idle runs what the click posted, such as the dialog's callbacks; network answers still
        // need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String content(MaterialDialog dialog) {
        return text(dialog.getContentView());
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        // performClick runs the listener at once; idle then runs the work it posted.
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the bottom navigation's item for the given menu id (R.id.my_account, R.id.settings, ...) once it is laid out. */
    protected static void tab(Activity screen, int menuItemId) {
        View[] item = new View[1];
        // The items exist only after the bottom navigation is laid out, hence the wait.
        waitFor(() -> (item[0] = navigationItem(screen.findViewById(R.id.BottomNavigation), menuItemId)) != null);
        item[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This is a depth-first search: a view with a getItem method is matched or rejected without
     * searching its children.
     */
    private static View navigationItem(View view, int menuItemId) {
        try {
            Method getItem = view.getClass().getMethod("getItem");
            getItem.setAccessible(true);
            return ((BottomNavigationItem) getItem.invoke(view)).getId() == menuItemId ? view : null;
        } catch (NoSuchMethodException e) {
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                View found = navigationItem(((ViewGroup) view).getChildAt(i), menuItemId);
                if (found != null) {
                    return found;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A user who signed in before: the session the login screen stores, taken from the backend's login answer. */
    protected static JSONObject storeSession(String mobile, String password) throws Exception {
        // mobile and password go into the form unencoded, so they must need no URL encoding.
        JSONObject answer = post("api/v1/customers/login", "mobile=" + mobile + "&password=" + password);
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        // These are the same two settings the login screen writes: the token object and the
        // customers object.
        db.updateSettingValueByKey(DBHelper.SETTINGS_TOKEN_INFO, answer.getJSONObject("token").toString());
        db.updateSettingValueByKey(DBHelper.SETTING_CURRENT_USER, answer.getJSONObject("customers").toString());
        return answer.getJSONObject("customers");
    }

    protected static JSONObject post(String path, String form) throws Exception {
        return post(path, form, null);
    }

    /** Posts as the signed-in user whose login answer gave this token (null: as nobody), e.g. to arrange state another user made. */
    protected static JSONObject post(String path, String form, JSONObject token) throws Exception {
        // The path has no leading slash, so backend.url() must end with one.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        connection.setDoOutput(true);
        if (token != null) {
            // The header value is token_type, a space, then access_token.
            connection.setRequestProperty("Authorization", token.getString("token_type") + " " + token.getString("access_token"));
        }
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A status of 400 or above makes getInputStream throw IOException, and the \A delimiter
        // reads the whole body as one token.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
