/*
 * Checks where the splash screen sends the user: a fresh install goes through the walkthrough to
 * login, and a stored session goes to the customer home or, for a new type-2 account, to
 * completing registration. It also checks the update prompt raised by the backend's
 * android_version setting, and that an update check made with no settings stored shows no dialog.
 */
package com.cyvovel;

import com.cyvovel.ui.activity.LoginActivity;
import com.cyvovel.ui.activity.SplashScreenActivity;
import com.cyvovel.ui.activity.WalkthroughActivity;
import com.cyvovel.ui.activity.customer.MainActivityCustomer;
import com.cyvovel.ui.activity.service_provider.CompleteRegistrationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A1: the launcher's way into the app. */
public class StartTest extends AppTestCase {

    @Test
    public void freshInstallGoesThroughWalkthroughToLogin() {
        launch(SplashScreenActivity.class);
        WalkthroughActivity walkthrough = next(WalkthroughActivity.class);
        click(walkthrough, R.id.start);
        next(LoginActivity.class);
    }

    @Test
    public void storedUserIsRoutedByType() throws Exception {
        storeSession("966500000001", "123456");
        launch(SplashScreenActivity.class);
        next(MainActivityCustomer.class);

        // A type 2 user added with its own stored session is routed to complete registration
        // instead of the customer home.
        backend.addUser(2, "966500000077", "secret1", "New Wash");
        storeSession("966500000077", "secret1");
        launch(SplashScreenActivity.class);
        next(CompleteRegistrationActivity.class);
    }

    @Test
    public void newerAndroidVersionPromptsAnUpdate() throws Exception {
        // Raising the backend's android_version to 2 makes the home screen's check show the
        // new-version title.
        backend.settings.put("android_version", 2);
        storeSession("966500000001", "123456");
        launch(MainActivityCustomer.class);
        assertEquals(string(R.string.new_version_available),
                dialog().getTitleView().getText().toString());
    }

    @Test
    public void updateCheckBeforeSettingsAreStoredPromptsNothing() {
        WalkthroughActivity walkthrough = launch(WalkthroughActivity.class);
        // Called directly on a walkthrough with no session, where no settings were loaded, so no
        // dialog may appear.
        walkthrough.checkForUpdates();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
