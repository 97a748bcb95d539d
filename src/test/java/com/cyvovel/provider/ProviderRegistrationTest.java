/*
 * Covers the registration screen for a new provider: uploading photos from the camera or the
 * gallery, being kept on the screen while no service exists, adding services, and finally reaching
 * the main screen. The @Before adds the provider to the backend, stores its session and sets up
 * the camera and MediaStore. The tests check that provider's backend fields and the uploaded
 * bytes. One test recreates the screen while the camera is open. Another holds the backend lock so
 * answers are late or never come, and checks that the progress dialog still closes.
 */
package com.cyvovel.provider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.bririnex.gallarypicker.Activity.SendSActivity;
import com.bririnex.gallarypicker.Activity.TapGallaryActivity;
import com.cyvovel.R;
import com.cyvovel.appcontroller.AppController;
import com.cyvovel.ui.activity.AddServiceActivity;
import com.cyvovel.ui.activity.service_provider.CompleteRegistrationActivity;
import com.cyvovel.ui.activity.service_provider.MainActivity;
import com.karumi.dexter.DexterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1: a new provider, signed in for the first time, completes the registration with photos and services. */
public class ProviderRegistrationTest extends ProviderTestCase {

    /**
     * The backend's record for the new provider, whose logo and cover fields fill in as uploads
     * land.
     */
    private JSONObject provider;

    @Before
    public void newProvider() throws Exception {
        provider = backend.addUser(2, "966500000077", "secret1", "New Wash");
        storeSession("966500000077", "secret1");
        deviceWithCamera();
    }

    @Test
    public void registersWithCameraPhotosOnceAServiceIsAdded() throws Exception {
        CompleteRegistrationActivity registration = launch(CompleteRegistrationActivity.class);
        byte[] logo = takePhoto(registration, R.id.change_logo, 8);
        byte[] cover = takePhoto(registration, R.id.coverImageview, 12);
        // Both uploads finish asynchronously, so the test polls for both fields.
        waitFor(() -> !provider.optString("logo").isEmpty() && !provider.optString("cover").isEmpty());
        assertArrayEquals(logo, uploaded("logo", provider.optInt("id")));
        assertArrayEquals(cover, uploaded("cover", provider.optInt("id")));

        click(registration, R.id.register); // no service yet: the screen stays
        // The progress dialog is taken right after the click, while it is the latest dialog.
        Dialog progress = latestDialog();
        waitFor(() -> !progress.isShowing());
        // Extra idle time lets any delayed navigation run, so the null check below would catch a
        // late start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(registration.isFinishing());

        tapRow(registration, R.id.list, 0);
        AddServiceActivity add = next(AddServiceActivity.class);
        type(add, R.id.title, "Quick wash");
        type(add, R.id.price, "40");
        click(add, R.id.vehicle_type);
        click(latestDialog(), R.id.car);
        click(add, R.id.toolbar_confirm);
        press(dialog(), DialogAction.POSITIVE); // add another: its car size starts blank again
        // The first added service gets id 3, after the two fixture services.
        assertEquals("Quick wash", backend.services.get(3).optString("name"));
        type(add, R.id.title, "Second wash");
        type(add, R.id.price, "30");
        click(add, R.id.toolbar_confirm);
        // The second add has no car size chosen, so it is refused with this text and no service 4
        // is stored.
        assertEquals("Choose the car size", content(dialog()));
        assertNull(backend.services.get(4));
        // Closes the add screen by hand to return to registration.
        add.finish();

        click(registration, R.id.register);
        next(MainActivity.class);
        assertTrue(registration.isFinishing());
    }

    @Test
    public void cameraPhotoArrivesAfterTheScreenWasRecreated() throws Exception {
        // The controller is kept so the screen can be recreated while the camera is open.
        ActivityController<CompleteRegistrationActivity> screen = Robolectric.buildActivity(CompleteRegistrationActivity.class).setup();
        click(screen.get(), R.id.coverImageview);
        next(DexterActivity.class);
        click(latestDialog(), R.id.take_photo);
        Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        byte[] cover = png(12);
        // Writes the picture to the file behind the EXTRA_OUTPUT Uri, as a camera app would,
        // before the result is delivered.
        Files.write(mediaStore.file(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath(), cover);
        screen.recreate(); // the system let the screen go while the camera was open
        // screen.get() now returns the recreated instance, so the result reaches the new screen
        // and not the old one.
        shadowOf(screen.get()).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> !provider.optString("cover").isEmpty());
        assertArrayEquals(cover, uploaded("cover", provider.optInt("id")));
    }

    @Test
    public void progressClosesWhenAnswersOverlapOrNeverCome() {
        ActivityController<CompleteRegistrationActivity> screen = Robolectric.buildActivity(CompleteRegistrationActivity.class);
        synchronized (backend) { // the services are still on their way when the screen resumes again
            screen.setup().pause().resume();
        }
        waitFor(() -> !progressShowing());
        // A shorter timeout lets the unanswered request fail within the wait below.
        AppController.getInstance().getRequestsManager().setTimeout(1000);
        synchronized (backend) { // the user data never comes
            click(screen.get(), R.id.register);
            // The wait runs inside the lock, so the backend cannot answer before the progress
            // dialog has closed.
            waitFor(() -> !progressShowing());
        }
    }

    @Test
    public void picksTheLogoFromTheGallery() throws Exception {
        // The file is placed in DCIM/Screenshots and registered with mediaStore, so the picker's
        // queries list it under the album named after the folder.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots/IMG_0001.png");
        picture.getParentFile().mkdirs();
        byte[] photo = png(16);
        Files.write(picture.toPath(), photo);
        mediaStore.add(picture);

        CompleteRegistrationActivity registration = launch(CompleteRegistrationActivity.class);
        click(registration, R.id.change_logo);
        next(DexterActivity.class);
        click(latestDialog(), R.id.open_gallery);
        TapGallaryActivity gallery = next(TapGallaryActivity.class);
        ((ViewPager) gallery.findViewById(R.id.view_pager)).setCurrentItem(1); // after the "Camera" album, always first
        waitFor(() -> gallery.findViewById(R.id.gallary_image) != null);
        gallery.findViewById(R.id.gallary_image).performClick();
        SendSActivity send = next(SendSActivity.class);
        click(send, R.id.send_button);
        assertTrue(send.isFinishing());
        // The send screen's result is handed back to the gallery by hand, and the gallery must
        // then finish.
        shadowOf(gallery).receiveResult(send.getIntent(), shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        assertTrue(gallery.isFinishing());

        waitFor(() -> !provider.optString("logo").isEmpty());
        assertArrayEquals(photo, uploaded("logo", provider.optInt("id")));
        // Once a logo is set, the change-logo container is hidden.
        assertEquals(View.GONE, registration.findViewById(R.id.change_logo_container).getVisibility());
    }
}
