/*
 * Tests the More tab for a signed-in customer: the notifications switch, a language change and
 * back, the contact form, the about page, and the share, rate and partner-page actions. Before
 * each test a session is stored, the main screen is launched and the settings tab is tapped.
 * Results are checked in the backend's records, the stored user in DBHelper, the screens' text,
 * and the intents the app starts.
 */
package com.cyvovel;

import android.content.Intent;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvovel.database.DBHelper;
import com.cyvovel.ui.activity.AboutAppActivity;
import com.cyvovel.ui.activity.ContactUsActivity;
import com.cyvovel.ui.activity.LangugeActivity;
import com.cyvovel.ui.activity.SettingsActivity;
import com.cyvovel.ui.activity.SplashScreenActivity;
import com.cyvovel.ui.activity.customer.MainActivityCustomer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab: A8 notifications switch, A9 language, A10 contact us, A11 about, share, rate and partner page. */
public class MoreJobsTest extends AppTestCase {

    private MainActivityCustomer main;

    /**
     * The session must be stored before launch so the main screen starts signed in.
     */
    @Before
    public void openMoreTab() throws Exception {
        storeSession("966500000001", "123456");
        main = launch(MainActivityCustomer.class);
        tab(main, R.id.settings);
    }

    /**
     * Reads the notifications flag from the stored user JSON; the checked exception is wrapped so
     * the method can be called inside a waitFor lambda.
     */
    private static int storedNotifications() {
        try {
            return new JSONObject(DBHelper.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser()).getInt("notifications");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void pushNotificationsSwitchOffAndOn() {
        click(main, R.id.Settings);
        SettingsActivity settings = next(SettingsActivity.class);
        CompoundButton notifications = settings.findViewById(R.id.notification_switch);
        // The test account starts with notifications on.
        assertTrue(notifications.isChecked());
        // The first tap must turn notifications off (0) and the second back on (1); each round
        // waits until the backend and the stored user both hold that value.
        for (int on : new int[]{0, 1}) {
            click(settings, R.id.notification);
            waitFor(() -> backend.users.get(1).optInt("notifications") == on && storedNotifications() == on);
            // Runs the looper once more so the switch reflects the answer before its state is
            // asserted.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(on == 1, notifications.isChecked());
        }
    }

    /**
     * Picks a language and taps done; the language screen must finish and the app must restart
     * through the splash screen into a new main screen, which is returned for the next step.
     */
    private MainActivityCustomer chooseLanguage(MainActivityCustomer from, int language) {
        tab(from, R.id.settings);
        click(from, R.id.Settings);
        click(next(SettingsActivity.class), R.id.language_container);
        LangugeActivity languages = next(LangugeActivity.class);
        click(languages, language);
        click(languages, R.id.done);
        assertTrue(languages.isFinishing());
        next(SplashScreenActivity.class);
        return next(MainActivityCustomer.class);
    }

    @Test
    public void languageChangesToArabicAndBack() {
        MainActivityCustomer arabic = chooseLanguage(main, R.id.arabic_container);
        // The Arabic resource for R.string.more must now be in force.
        assertEquals("المزيد", arabic.getString(R.string.more));
        // The fast service title must come from the backend settings in the chosen language.
        waitFor(() -> text(arabic.findViewById(R.id.fastService_title)).equals(backend.settings.optString("fast_service_name_ar")));
        MainActivityCustomer english = chooseLanguage(arabic, R.id.english_container);
        assertEquals("More", english.getString(R.string.more));
        waitFor(() -> text(english.findViewById(R.id.fastService_title)).equals(backend.settings.optString("fast_service_name_en")));
    }

    @Test
    public void contactUsSendsTheMessage() {
        click(main, R.id.contact_us_container);
        ContactUsActivity contact = next(ContactUsActivity.class);
        type(contact, R.id.input_email, "sara@example.com");
        type(contact, R.id.input_mobile, "966500000001");
        type(contact, R.id.input_title, "Late washer");
        type(contact, R.id.input_message, "The washer came an hour late.");
        click(contact, R.id.save);
        MaterialDialog sent = dialog();
        assertEquals(contact.getString(R.string.your_message_sent_success), content(sent));
        // The backend records the sent message; user_id and full_name come from the stored user,
        // not from the form.
        JSONObject message = backend.contactMessages.get(0);
        assertEquals(1, message.optInt("user_id"));
        assertEquals("Sara Customer", message.optString("full_name"));
        assertEquals("Late washer", message.optString("title"));
        assertEquals("The washer came an hour late.", message.optString("message"));
        // The message field is emptied once the message is sent.
        assertEquals("", text(contact.findViewById(R.id.input_message)));
        press(sent, DialogAction.POSITIVE);
        // The success dialog's button closes the contact screen.
        assertTrue(contact.isFinishing());
    }

    @Test
    public void aboutShareRateAndPartnerPage() {
        click(main, R.id.about_app_container);
        AboutAppActivity about = next(AboutAppActivity.class);
        // Tags are stripped because the screen shows plain text, e.g. "<p>Hi</p>" becomes "Hi";
        // the displayed text is trimmed before comparing.
        String page = backend.pages.get("about").optString("details_en").replaceAll("<[^>]+>", "");
        waitFor(() -> text(about.findViewById(R.id.about_text)).trim().equals(page));

        // The main screen is still alive under the about screen, so its views can be clicked
        // directly.
        click(main, R.id.share_application);
        // Read straight from the application rather than through next, because these intents open
        // other apps and next only accepts this app's declared screens.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.recommend), share.getStringExtra(Intent.EXTRA_TEXT));

        click(main, R.id.rate_application);
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.cyvovel", rate.getDataString());

        click(main, R.id.booking);
        Intent partner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, partner.getAction());
        assertEquals("http://app.example/partner", partner.getDataString());
        // None of these actions closes the main screen.
        assertFalse(main.isFinishing());
    }
}
