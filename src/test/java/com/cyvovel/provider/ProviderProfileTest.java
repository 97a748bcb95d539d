/*
 * Exercises the signed-in provider's profile edits: details, password, mobile number with its
 * verification code, a service that is added and then edited, and the logo and cover photos. Each
 * step drives the UI and then reads backend.users entry 2 or backend.services to check what was
 * stored. The @Before stores the session for every test. The photo test also calls
 * deviceWithCamera before the edit screen opens.
 */
package com.cyvovel.provider;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvovel.R;
import com.cyvovel.ui.activity.AddServiceActivity;
import com.cyvovel.ui.activity.VerifyMobileNumberActivity;
import com.cyvovel.ui.activity.service_provider.EditServiceProviderEditLogoAndCoverActivity;
import com.cyvovel.ui.activity.service_provider.EditServiceProviderInformationActivity;
import com.cyvovel.ui.activity.service_provider.EditServiceProviderMobileNumberActivity;
import com.cyvovel.ui.activity.service_provider.EditServiceProviderPasswordActivity;
import com.cyvovel.ui.activity.service_provider.EditServiceProviderServicesList;
import com.cyvovel.ui.activity.service_provider.MainActivity;
import com.cyvovel.ui.activity.service_provider.ServiceProviderEditProfileActivity;

import com.whinc.widget.ratingbar.RatingBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P7 (with P2 and P6): a signed-in provider edits details, password, mobile, services, logo and cover. */
public class ProviderProfileTest extends ProviderTestCase {

    @Before
    public void signedInProvider() throws Exception {
        // Runs before each test, so every screen below opens as the fixture provider.
        storeSession("966500000002", "123456");
    }

    @Test
    public void editsDetailsPasswordAndMobile() {
        ServiceProviderEditProfileActivity profile = launch(ServiceProviderEditProfileActivity.class);
        click(profile, R.id.edit_user_info);
        EditServiceProviderInformationActivity info = next(EditServiceProviderInformationActivity.class);
        // The fixture's name must be shown before any edit.
        assertEquals("Sparkle Car Wash", text(info.findViewById(R.id.full_name)));
        type(info, R.id.full_name, "Shiny Wash");
        type(info, R.id.email, "shiny@wash.example");
        click(info, R.id.save_info);
        MaterialDialog saved = dialog();
        assertEquals(string(R.string.profile_edited_successfully), content(saved));
        press(saved, DialogAction.POSITIVE);
        // Pressing the positive button on the success dialog finishes the edit screen.
        assertTrue(info.isFinishing());
        assertEquals("Shiny Wash", backend.users.get(2).optString("full_name"));
        assertEquals("shiny@wash.example", backend.users.get(2).optString("email"));

        click(profile, R.id.change_password);
        EditServiceProviderPasswordActivity password = next(EditServiceProviderPasswordActivity.class);
        // A wrong current password comes first, so the server's error text must reach the dialog.
        // The screen stays open, and only the current password is typed again before the retry.
        type(password, R.id.current_password, "guess12");
        type(password, R.id.new_password, "654321");
        type(password, R.id.new_password_confirmation, "654321");
        click(password, R.id.save_password);
        MaterialDialog wrong = dialog();
        assertEquals("The current password is incorrect", content(wrong));
        press(wrong, DialogAction.POSITIVE);
        type(password, R.id.current_password, "123456");
        click(password, R.id.save_password);
        MaterialDialog changed = dialog();
        assertEquals(string(R.string.profile_password_changed), content(changed));
        changed.dismiss(); // else the verify step below could press it before its own dialog shows
        assertEquals("654321", backend.users.get(2).optString("password"));

        click(profile, R.id.change_user_mobile_number);
        EditServiceProviderMobileNumberActivity mobile = next(EditServiceProviderMobileNumberActivity.class);
        // The number is typed without the leading 966, which the stored mobile checked at the end
        // carries.
        type(mobile, R.id.mobile_number, "500000099");
        click(mobile, R.id.save_mobile);
        VerifyMobileNumberActivity verify = next(VerifyMobileNumberActivity.class);
        // The verification code is read from the backend for the full number.
        type(verify, R.id.txt_pin_entry, backend.codeFor("966500000099"));
        click(verify, R.id.verify);
        press(dialog(), DialogAction.POSITIVE);
        assertTrue(verify.isFinishing());
        assertEquals("966500000099", backend.users.get(2).optString("mobile"));
    }

    @Test
    public void addsAndEditsAService() {
        // The controller is kept so the list can be paused and resumed later to reload.
        ActivityController<EditServiceProviderServicesList> list = Robolectric.buildActivity(EditServiceProviderServicesList.class).setup();
        tapRow(list.get(), R.id.list, 2); // after the two services: "add a service"
        AddServiceActivity add = next(AddServiceActivity.class);
        type(add, R.id.title, "Interior wash");
        type(add, R.id.price, "60");
        type(add, R.id.desc, "Seats and carpets");
        click(add, R.id.vehicle_type);
        // latestDialog is the vehicle-type dialog that was just opened. jeep must show the
        // medium_car label and be stored as type 2.
        click(latestDialog(), R.id.jeep);
        click(add, R.id.status);
        click(latestDialog(), R.id.active);
        assertEquals(string(R.string.medium_car), text(add.findViewById(R.id.vehicle_type)));
        click(add, R.id.toolbar_confirm);
        MaterialDialog added = dialog();
        assertEquals(string(R.string.add_service_successfully), content(added));
        press(added, DialogAction.NEGATIVE);
        assertTrue(add.isFinishing());
        // The new service is looked up by id 3, right after the two fixture services.
        JSONObject service = backend.services.get(3);
        // The four fields are joined into one string, so a failure shows all of them at once:
        // name, price, type 2 for jeep, and status 1 for active.
        assertEquals("Interior wash 60 2 1", service.optString("name") + " " + service.optString("price") + " "
                + service.optInt("type") + " " + service.optInt("status"));

        list.pause().resume(); // back on the list, which reloads
        // Four rows means the two fixture services, the new one, and the add-a-service row.
        waitFor(() -> ((RecyclerView) list.get().findViewById(R.id.list)).getAdapter().getItemCount() == 4);
        // Position 2 now holds the new service, and the add row has moved to position 3.
        tapRow(list.get(), R.id.list, 2);
        AddServiceActivity edit = next(AddServiceActivity.class);
        assertEquals("Interior wash", text(edit.findViewById(R.id.title)));
        type(edit, R.id.price, "65");
        click(edit, R.id.vehicle_type);
        click(latestDialog(), R.id.cycle);
        click(edit, R.id.status);
        click(latestDialog(), R.id.inActive);
        click(edit, R.id.toolbar_confirm);
        MaterialDialog edited = dialog();
        assertEquals(string(R.string.edit_service_successfully), content(edited));
        press(edited, DialogAction.POSITIVE);
        assertTrue(edit.isFinishing());
        // The same service object is read again, so the test expects the edit to update it in
        // place: cycle gives type 3 and inActive gives status 0.
        assertEquals("Interior wash 65 3 0", service.optString("name") + " " + service.optString("price") + " "
                + service.optInt("type") + " " + service.optInt("status"));
    }

    @Test
    public void changesLogoAndCoverThatTheAccountTabShows() throws Exception {
        // Rate 4 is set before the main screen loads, so the rating bar can be checked there.
        backend.users.get(2).put("rate", 4);
        deviceWithCamera();
        EditServiceProviderEditLogoAndCoverActivity photos = launch(EditServiceProviderEditLogoAndCoverActivity.class);
        // Sizes 8 and 12 give the two pictures different widths, so the main screen's images can
        // be told apart.
        byte[] logo = takePhoto(photos, R.id.change_logo, 8);
        byte[] cover = takePhoto(photos, R.id.coverImageview, 12);
        waitFor(() -> !backend.users.get(2).optString("logo").isEmpty() && !backend.users.get(2).optString("cover").isEmpty());
        assertArrayEquals(logo, uploaded("logo", 2));
        assertArrayEquals(cover, uploaded("cover", 2));

        MainActivity main = launch(MainActivity.class); // P6: the account tab
        // Polls until both image views hold bitmaps with the uploaded widths.
        waitFor(() -> width(main, R.id.profile_image) == 8 && width(main, R.id.coverPhoto) == 12);
        assertEquals("Sparkle Car Wash", text(main.findViewById(R.id.service_provider_name)));
        assertEquals(4, ((RatingBar) main.findViewById(R.id.ratingBar)).getCount());
    }

    /**
     * Returns the width of the bitmap in the given image view. It returns -1 when the drawable is
     * null or not a BitmapDrawable, so a waitFor on it keeps polling.
     */
    private static int width(Activity screen, int imageId) {
        Drawable shown = ((ImageView) screen.findViewById(imageId)).getDrawable();
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : -1;
    }
}
