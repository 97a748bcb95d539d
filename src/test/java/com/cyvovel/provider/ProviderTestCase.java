/*
 * Shared setup for the provider tests. It resets Dexter before each test and offers helpers to tap
 * RecyclerView rows once they exist, make PNG bytes, fetch uploaded files from the backend, and
 * set up a device with a camera app and a MediaStore. takePhoto ties these together: it taps a
 * slot, picks take photo, catches the capture intent, writes the picture into the file the
 * MediaStore maps to the requested Uri, and returns the result to the screen. deviceWithCamera
 * must run before takePhoto or mediaStore, because it creates mediaStore.
 */
package com.cyvovel.provider;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.cyvovel.AppTestCase;
import com.cyvovel.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the provider's screens need: taps on list rows, and a device with a camera app and a MediaStore. */
abstract class ProviderTestCase extends AppTestCase {

    /**
     * Null until deviceWithCamera has run.
     */
    MediaStoreStandIn mediaStore;

    @Before
    public void freshDexter() throws Exception {
        // Dexter keeps the first application it was given, as the app's own singletons do
        Field instance = Dexter.class.getDeclaredField("instance");
        // Clearing the private static field by reflection makes initialize accept this test's
        // application.
        instance.setAccessible(true);
        instance.set(null, null);
        Dexter.initialize(RuntimeEnvironment.getApplication());
    }

    static void tapRow(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // Waits until the adapter has enough rows, then scrolls so the row gets a bound view
        // holder before it is clicked.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling runs the work the click posted before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Encodes a size-by-size RGB image, all zero pixels, as PNG. A different size gives different
     * bytes and a different width.
     */
    static byte[] png(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The picture the backend keeps for a user's logo or cover. */
    static byte[] uploaded(String field, int userId) throws Exception {
        // The backend stores only the file name, so the URL is built per field: a logo is read
        // from uploads/logos/ followed by that name.
        String name = backend.users.get(userId).optString(field);
        try (InputStream in = new URL(backend.url() + "uploads/" + field + "s/" + name).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A camera app, the MediaStore, and the permissions the photo picker asks for (Dexter). */
    void deviceWithCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // The DEFAULT category lets implicit ACTION_IMAGE_CAPTURE intents resolve to this camera
        // component.
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
        // The pictures directory is created up front, so a file can be made there.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // Registers the provider under MediaStore.AUTHORITY, so MediaStore queries and calls reach
        // it.
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** Taps a photo slot, picks "take photo", and answers as a camera app: the picture goes where the app asked. */
    byte[] takePhoto(Activity screen, int slotId, int size) throws Exception {
        click(screen, slotId);
        next(DexterActivity.class); // Dexter asks for the permissions from its own screen
        click(latestDialog(), R.id.take_photo);
        // The capture intent is the next started activity, and its EXTRA_OUTPUT Uri names the file
        // to write.
        Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(capture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        byte[] photo = png(size);
        Files.write(mediaStore.file(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath(), photo);
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return photo;
    }

    /** The device's MediaStore: its pictures, and the scan that gives a camera a content Uri for a legacy app's file Uri. */
    public static class MediaStoreStandIn extends ContentProvider {
        private final List<File> images = new ArrayList<>(); // _id is the index + 1; the bucket is the folder's name

        Uri add(File image) {
            images.add(image);
            // The new Uri's id is the list size after adding, so the first image gets id 1.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The DISTINCT prefix is stripped, so "DISTINCT x" becomes column x.
            String[] columns = new String[projection.length];
            for (int i = 0; i < columns.length; i++)
                columns[i] = projection[i].replace("DISTINCT ", "");
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int id = 1; id <= images.size(); id++) {
                File image = images.get(id - 1);
                // Only the first selection argument is used, compared with the folder name; the
                // selection text itself is not read.
                if (args != null && !args[0].equals(image.getParentFile().getName()))
                    continue;
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : columns)
                    row.add(column.equals(MediaStore.MediaColumns._ID) ? id : column.equals(MediaStore.MediaColumns.DATA) ? image.getPath()
                            : column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? image.getParentFile().getName() : image.lastModified());
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) { // MediaStore.scanFile: arg is the file's path
            Bundle out = new Bundle();
            // Registers the scanned file and returns its new content Uri under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            return out;
        }

        File file(Uri uri) {
            // parseId minus one undoes add's numbering. An id with no entry makes get throw
            // IndexOutOfBoundsException.
            return images.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as PNG, which matches what png writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writing is not supported; images enter only through add and call.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }
}
