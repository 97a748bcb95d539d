/*
 * Home screen. In onCreate it asks for camera and storage permissions through Dexter, then sets up
 * a toolbar with the attach menu. The attach item opens a bottom sheet with two choices: start a
 * camera capture, or open TapGallaryActivity. When every permission is granted, a firstTime flag
 * is stored in the default SharedPreferences. If any permission is denied, Dexter's dialog
 * listener shows an explanation dialog. getAlbumName builds a list of distinct album names with
 * Camera moved to the front.
 */
package com.bririnex.gallarypicker.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.bririnex.gallarypicker.R;
import com.bririnex.gallarypicker.Utils.OnBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Request code used when the camera capture intent is started from the bottom sheet.
     */
    private int REQUEST_CAMERA = 10  ;
    /**
     * Album names filled by getAlbumName.
     */
    List<String> AlbumsName=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before the toolbar is set up. checkPermissionsOnSameThread makes Dexter deliver its
        // callbacks on the calling thread.
        checkRunTimePermission();
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.inflateMenu(R.menu.attach_menu);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_menu_white_24dp));

        // Only action_attach does anything, but true is returned for every item, so every click
        // counts as handled.
        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Log.d("status", "onMenuItemClick: -");
                        int itemId = item.getItemId();

                        if (itemId == R.id.action_attach) {
                                buildBottomSheetDialog(new OnBottomSheetDialog() {
                                    @Override
                                    public void onTakeNewPhoto() {
                                        Log.d("status", "onTakeNewPhoto: ");
                                        Intent cameraIntent = new Intent
                                                (MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The capture intent starts only when some app can handle
                                        // it. Otherwise the choice does nothing.
                                        if (cameraIntent.resolveActivity(getPackageManager())
                                                != null)
                                            startActivityForResult(cameraIntent,
                                                    REQUEST_CAMERA);
                                    }

                                    @Override
                                    public void onOpenGallery() {
                                        Log.d("status", "onOpenGallery: ");
                                        startActivity(new Intent(MainActivity.this,
                                                TapGallaryActivity.class));

                                    }
                                });
                        }




                        return true;
                    }


                });

    }




    private void getAlbumName() {

        // DISTINCT makes each bucket name come back once.
        String[] projection= new String[]{"DISTINCT " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cur = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null);
        // Cleared first, so repeated calls do not duplicate names.
        AlbumsName.clear();
        while (cur.moveToNext()) {
            // The "" prefix turns a null bucket name into the string "null".
            AlbumsName.add(""+cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
        }
        cur.close();
        // keep "Camera" as the first album
        AlbumsName.remove("Camera");
        // remove drops only the first "Camera", and the insert then puts it at index 0 even when
        // no such album existed. For example, [A, Camera, B] becomes [Camera, A, B], and [A]
        // becomes [Camera, A].
        AlbumsName.add(0,"Camera");

        Log.d("gallary", "onCreate: "+AlbumsName.toString());

    }


    private void checkRunTimePermission() {
        // Shows a dialog with the permission title and message when any permission is denied.
        MultiplePermissionsListener dialogPermissionListener =
                DialogOnAnyDeniedMultiplePermissionsListener.Builder
                        .withContext(this)
                        .withTitle(getString(R.string.camera_permission_request_title))
                        .withMessage(getString(R.string.camera_permission_request_msg))
                        .withButtonText(android.R.string.ok)
                        .withIcon(R.mipmap.ic_launcher_round)
                        .build();

        // The composite listener forwards each result to both the inline listener and the dialog
        // listener.
        Dexter.checkPermissionsOnSameThread(new CompositeMultiplePermissionsListener(
                new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.areAllPermissionsGranted()) {

                            Log.d("aa", "onPermissionsChecked: AllPermissionsGranted");

                            SharedPreferences prefs = PreferenceManager
                                    .getDefaultSharedPreferences(MainActivity.this);

                            // The flag defaults to false when absent, so it is written only on the
                            // first fully granted check. commit writes synchronously.
                            boolean firstTime = prefs.getBoolean("firstTime", false);
                            if (!firstTime) {
                                SharedPreferences.Editor editor = prefs.edit();

                                editor.putBoolean("firstTime", true);
                                editor.commit();
                            }



                        } else {
                            Log.d("aa", "onPermissionsChecked: false");

                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(
                            List<PermissionRequest> permissions,
                            PermissionToken token) {
                        Log.d("aa", "onPermissionRationaleShouldBeShown: ");
                        // Continues the request without showing a custom rationale, so the system
                        // permission prompt appears.
                        token.continuePermissionRequest();

                    }
                }, dialogPermissionListener),
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.attach_menu, menu);
        return true;
    }


    /**
     * Inflates dialog_picker into a BottomSheetDialog. Click handlers are attached only for a
     * non-null callback, and each runs its callback and then dismisses the sheet. The sheet is
     * shown in every case, so with a null callback its choices do nothing.
     */
    public void buildBottomSheetDialog(final OnBottomSheetDialog onBottomSheetDialog) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_picker, null);
        dialog.setContentView(view);
        TextView newPhoto = (TextView) view.findViewById(R.id.take_photo);
        TextView openGallery = (TextView) view.findViewById(R.id.open_gallery);

        if (onBottomSheetDialog != null) {
            newPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBottomSheetDialog.onTakeNewPhoto();
                    dialog.dismiss();
                }
            });
            openGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBottomSheetDialog.onOpenGallery();
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }
}
