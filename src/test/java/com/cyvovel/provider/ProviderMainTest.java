/*
 * Checks the provider's main and settings screens against backend.users entry 2, the signed-in
 * provider. One test binds the location service by hand, feeds a GPS fix and polls until the
 * coordinates reach the backend. The others tap the availability and fast-service switches and
 * check both the backend and the switch state. They also cover a refusal from the server after the
 * screen has loaded, and an unconfirmed account that sees the review dialog and cannot switch.
 * Every test calls storeSession before any screen is launched.
 */
package com.cyvovel.provider;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvovel.R;
import com.cyvovel.ui.activity.SettingsActivity;
import com.cyvovel.ui.activity.service_provider.LocationUpdatesService;
import com.cyvovel.ui.activity.service_provider.MainActivity;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P5 and P6: the provider's availability, fast service and location, and the review of a new account. */
public class ProviderMainTest extends ProviderTestCase {

    @Test
    public void availableProviderSendsItsLocation() throws Exception {
        storeSession("966500000002", "123456");
        Application app = RuntimeEnvironment.getApplication();
        // Fine-location permission is granted before any screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not start bound services on its own. setupService creates the service,
        // and the next call makes bindService for that component receive this service's binder.
        LocationUpdatesService service = Robolectric.setupService(LocationUpdatesService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class), service.onBind(null));
        launch(MainActivity.class);
        // Exactly one bound connection shows that MainActivity bound the location service.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.4858);
        fix.setLongitude(39.1925);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation passes the fix to the listeners registered with the shadow
        // LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The stored value is compared by prefix, so any further digits after the four decimals do
        // not fail the check.
        waitFor(() -> backend.users.get(2).optString("latitude").startsWith("21.4858"));
        assertTrue(backend.users.get(2).optString("longitude").startsWith("39.1925"));
    }

    @Test
    public void confirmedProviderSwitchesAvailabilityAndFastService() throws Exception {
        storeSession("966500000002", "123456");
        SettingsActivity settings = launch(SettingsActivity.class);
        SwitchButton available = settings.findViewById(R.id.available_switch), fast = settings.findViewById(R.id.fast_service_switch);
        // Both switches start checked for the confirmed fixture provider.
        assertTrue(available.isChecked() && fast.isChecked());
        click(settings, R.id.im_available_in);
        // The backend changes only after the request completes, so the test polls.
        waitFor(() -> backend.users.get(2).optInt("available") == 0);
        click(settings, R.id.fastService);
        // fast_service is compared as the string "0", while available is read as an int.
        waitFor(() -> backend.users.get(2).optString("fast_service").equals("0"));
        // The switch states are checked only after both backend updates are seen.
        waitFor(() -> !available.isChecked() && !fast.isChecked());
    }

    @Test
    public void switchRefusedByTheServerTurnsBackAndSaysWhy() throws Exception {
        storeSession("966500000002", "123456");
        SettingsActivity settings = launch(SettingsActivity.class);
        SwitchButton available = settings.findViewById(R.id.available_switch);
        // confirmed is cleared after the screen has loaded, so the refusal comes from the server's
        // answer and not from the screen's own state.
        backend.users.get(2).put("confirmed", 0); // the account went back under review
        click(settings, R.id.im_available_in);
        assertEquals("Your account is under review", content(dialog()));
        // The switch stays checked, which shows the refused change was reverted.
        assertTrue(available.isChecked());
    }

    @Test
    public void unconfirmedProviderIsUnderReviewAndCannotSwitch() throws Exception {
        // This is a separate account with confirmed set to 0, so the fixture provider's record is
        // left untouched.
        backend.addUser(2, "966500000088", "secret1", "Pending Wash").put("confirmed", 0);
        storeSession("966500000088", "secret1");
        launch(MainActivity.class);
        MaterialDialog review = dialog();
        assertEquals(string(R.string.under_review_title), text(review.getTitleView()));
        assertEquals(string(R.string.under_review), content(review));

        SettingsActivity settings = launch(SettingsActivity.class);
        SwitchButton available = settings.findViewById(R.id.available_switch), fast = settings.findViewById(R.id.fast_service_switch);
        click(settings, R.id.im_available_in);
        click(settings, R.id.fastService);
        // Neither switch may end up checked after the taps.
        assertFalse(available.isChecked() || fast.isChecked());
    }
}
