/*
 * Lets a service provider finish registration by choosing a logo and a cover image and by managing
 * a list of their services, then moves them on once their user data has been fetched. An image
 * comes either from the camera, which writes into a temp file whose path is kept in
 * mCurrentPhotoPath and read back in onActivityResult, or from the gallery picker, which reports
 * back through onPickSuccess. Either way the path is stored through its setter, shown in its
 * ImageView and uploaded on its own. The service list is reloaded on every onResume and is
 * followed by a placeholder Service with id -1. getUserData runs at start and on the register
 * button, and on success picks the next screen after a 100 ms delay.
 */
package com.cyvovel.ui.activity.service_provider;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.cyvovel.R;
import com.cyvovel.database.DBHelper;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.Service;
import com.cyvovel.requests.APIEndpoints;
import com.cyvovel.requests.ServiceProvidersRepository;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.AddServiceActivity;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.ui.activity.WalkthroughActivity;
import com.cyvovel.ui.activity.customer.MainActivityCustomer;
import com.cyvovel.ui.adapter.AddServicesAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.bririnex.gallarypicker.Activity.TapGallaryActivity;
import com.bririnex.gallarypicker.Utils.OnBottomSheetDialog;
import com.bririnex.gallarypicker.Utils.PickPhotoCallback;
import com.whinc.widget.ratingbar.RatingBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

public class CompleteRegistrationActivity
        extends BaseActivity
        implements PickPhotoCallback {
    AddServicesAdapter servicesAdapter;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView register;

    private ImageView coverImageview, logoImageviewer;
    private CardView changeLogo;

    private LinearLayout changeLogoContainer, uploadCoverContainer;

    private RecyclerView recyclerListSwipe;
    private ArrayList<Service> itemsList;
    private ProgressDialog progressdialog;


    private TextView name;
    private RatingBar ratingBar;

    /**
     * Absolute path of the last temp file made by createImageFile; it is saved and restored
     * through the instance state so the camera result can still be found if the activity is
     * recreated while the camera app is in front.
     */
    String mCurrentPhotoPath;

    /**
     * Local file paths of the last chosen cover and logo; the setters also hide the matching
     * upload prompt.
     */
    private String coverPath, logoPath;

    /**
     * Request codes for camera captures; onActivityResult tests only for CAMERA_COVER and treats
     * any other code as a logo capture.
     */
    public static int CAMERA_COVER = 555;
    public static int CAMERA_LOGO = 556;

    /**
     * Passed to the gallery picker as its "id" extra and compared against the id handed back to
     * onPickSuccess.
     */
    public static int GALLERY_COVER = 666;
    public static int GALLERY_LOGO = 665;


    /**
     * Tell openPickPhotoDialog which image the pick is for.
     */
    public static int LOGO = 1;
    public static int COVER = 2;

    /**
     * A single placeholder instance, re-appended after every list refresh so it stays the last
     * entry.
     */
    private Service addNewService;

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        register = (TextView) findViewById(R.id.register);
        coverImageview = (ImageView) findViewById(R.id.coverImageview);
        changeLogo = (CardView) findViewById(R.id.change_logo);
        logoImageviewer = (ImageView) findViewById(R.id.logoImageviewer);
        changeLogoContainer = (LinearLayout) findViewById(R.id.change_logo_container);
        uploadCoverContainer = (LinearLayout) findViewById(R.id.uploadCoverContainer);
        name = (TextView) findViewById(R.id.name);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        recyclerListSwipe = (RecyclerView) findViewById(R.id.list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_registration);
        findViews();
        if (savedInstanceState != null)
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.green_colorPrimaryDark));

        // Registers this activity with the picker library so gallery picks come back through
        // onPickSuccess, since the picker is started with startActivity and returns no activity
        // result.
        com.bririnex.gallarypicker.Activity.BaseActivity.getOnInterfaceTypeListener().setOnPickPhotoCallback(this);


        itemsList = new ArrayList<>();

        // A click serializes the clicked Service to JSON, the id -1 placeholder included, and
        // opens AddServiceActivity with it.
        servicesAdapter = new AddServicesAdapter(this, AddServicesAdapter.ADD_SERVICE_DETAILS, itemsList, new ItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                startActivity(AddServiceActivity.class, getGson().toJson(itemsList.get(position)));
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerListSwipe.setLayoutManager(linearLayoutManager);
        recyclerListSwipe.setAdapter(servicesAdapter);

        // placeholder entry (id -1) at the end of the list for adding a new service
        addNewService = new Service();
        addNewService.setId(-1);
        itemsList.add(addNewService);
        servicesAdapter.notifyDataSetChanged();

        changeLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPickPhotoDialog(LOGO);
            }
        });

        coverImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPickPhotoDialog(COVER);
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reruns the user data request with a progress dialog; any move to the next screen
                // happens only in that request's success callback.
                getUserData(true);
            }
        });

        // The empty-string concatenation turns the value into a String before it is set on the
        // view.
        name.setText("" + getCurrentUser().getFullName());

        // The first fetch shows no dialog, but on success it can still navigate away right away.
        getUserData(false);
    }

    @Override
    public void onFail() {

    }


    /**
     * Inflates dialog_picker and wires take_photo and open_gallery to the callback, each
     * dismissing the sheet after calling it; with a null callback the sheet still shows but its
     * buttons do nothing.
     */
    private void buildBottomSheetDialog(OnBottomSheetDialog onBottomSheetDialog) {

        BottomSheetDialog dialog = new BottomSheetDialog(this);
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


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file path for the restore in onCreate.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the first page on every resume, so the list shows changes made in
        // AddServiceActivity when the user returns.
        getUserServices(1);
    }

    /**
     * Without a network connection nothing happens and no dialog is shown. On success the list is
     * replaced by the server's list plus the placeholder: for example, 2 services from the server
     * give 3 rows, the last with id -1. Cached data is only logged and not shown.
     */
    protected void getUserServices(int page) {
        if (isNetworkConnected()) {
            // This local dialog shadows the field, so only these callbacks dismiss it.
            final ProgressDialog progressdialog = new ProgressDialog(this);
            {
                progressdialog.setMessage(getString(R.string.Please_wait));
                progressdialog.show();
            }

            ServiceProvidersRepository.getInstance(this).getServices(page, new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    Log.i("getProviders", "OnSuccess: ");
                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }

                    // The repository hands the result over as an ArrayList of Service.
                    ArrayList<Service> list = (ArrayList<Service>) object;

                    itemsList.clear();
                    if (list.size() > 0) {
                        itemsList.addAll(list);
                    }
                    // Appended after the server's items so the add entry stays last.
                    itemsList.add(addNewService);
                    servicesAdapter.notifyDataSetChanged();
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    Log.i("getProviders", "OnFail: ");
                }

                @Override
                public void OnCachedData(Object object) {
                    super.OnCachedData(object);
                    Log.i("getProviders", "OnCachedData: ");

                }
            });
        }
    }


    /**
     * Callers pass only the side that changed and null for the other. The callbacks only close the
     * dialog and log; a successful upload does not change the UI, which already shows the local
     * file.
     */
    private void uploadLogoAndCover(String logoFilePath, String coverFilePath) {
        if (isNetworkConnected()) {
            final ProgressDialog uploadProgressDialog = new ProgressDialog(this);
            uploadProgressDialog.setMessage(getString(R.string.Please_wait));
            uploadProgressDialog.show();

            UserRepository.getInstance(this).uploadLogoAndCover(logoFilePath, coverFilePath, new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    Log.i("getProviders", "OnSuccess: ");
                    if (uploadProgressDialog.isShowing()) {
                        uploadProgressDialog.dismiss();
                    }
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    if (uploadProgressDialog.isShowing()) {
                        uploadProgressDialog.dismiss();
                    }
                    Log.i("getProviders", "OnFail: ");
                }

                @Override
                public void OnCachedData(Object object) {
                    super.OnCachedData(object);
                    Log.i("getProviders", "OnCachedData: ");

                }
            });
        }
    }

    public void openPickPhotoDialog(final int source) {
        // Shows an explanation dialog with the camera permission title and message if any
        // requested permission is denied; it runs alongside the listener below through the
        // composite listener.
        MultiplePermissionsListener dialogMultiplePermissionsListener =
                DialogOnAnyDeniedMultiplePermissionsListener.Builder
                        .withContext(this)
                        .withTitle(getString(R.string.camera_permission_request_title))
                        .withMessage(getString(R.string.camera_permission_request_msg))
                        .withButtonText(android.R.string.ok)
                        .withIcon(R.mipmap.ic_launcher_round)
                        .build();

        //request permissions (camera and storage)
        Dexter.checkPermissionsOnSameThread(new CompositeMultiplePermissionsListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Only with camera and both storage permissions granted does the pick
                        // sheet open; otherwise the result is just logged.
                        if (report.areAllPermissionsGranted()) {
                            Log.d("aa", "onPermissionsChecked: AllPermissionsGranted");
                            buildBottomSheetDialog(new OnBottomSheetDialog() {
                                @Override
                                public void onTakeNewPhoto() {
                                    Log.d("status", "onTakeNewPhoto: ");
                                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The capture intent is started only when some installed app
                                    // can handle it.
                                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                        // Create the File where the photo should go
                                        File photoFile = null;
                                        try {
                                            // On IOException an error dialog is shown and
                                            // photoFile stays null, so the camera is not launched.
                                            photoFile = createImageFile();
                                        } catch (IOException ex) {
                                            ex.printStackTrace();
                                            showErrorDialog(getString(R.string.some_error_happened));

                                        }
                                        // Continue only if the File was successfully created
                                        if (photoFile != null) {
                                            // With EXTRA_OUTPUT the camera writes the full image
                                            // into the temp file, which is why onActivityResult
                                            // reads mCurrentPhotoPath and not the returned intent.
                                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                                            // The source decides the request code: LOGO leads to
                                            // CAMERA_LOGO, anything else to CAMERA_COVER.
                                            if (source == LOGO) {
                                                Uri mImageUri = Uri.parse("file:///sdcard/id.jpg");
                                                startActivityForResult(takePictureIntent, CAMERA_LOGO);
                                            } else {
                                                Uri mImageUri = Uri.parse("file:///sdcard/license.jpg");
                                                startActivityForResult(takePictureIntent, CAMERA_COVER);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onOpenGallery() {
                                    Log.d("status", "onOpenGallery: ");

                                    {
                                        // The "id" extra carries GALLERY_COVER for the cover and
                                        // GALLERY_LOGO otherwise; the picker's result arrives in
                                        // onPickSuccess.
                                        Intent intent = new Intent(CompleteRegistrationActivity.this, TapGallaryActivity.class);
                                        if (source == COVER) {
                                            intent.putExtra("id", GALLERY_COVER);
                                        } else {
                                            intent.putExtra("id", GALLERY_LOGO);
                                        }
                                        startActivity(intent);
                                    }
                                }
                            });

                        } else {
                            Log.d("aa", "onPermissionsChecked: false");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes on to the system prompt without showing a custom rationale.
                        token.continuePermissionRequest();
                    }
                }, dialogMultiplePermissionsListener),
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);


    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The file goes into the shared public Pictures directory, which is why storage permission
        // is requested along with the camera.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the camera result can be shown and uploaded
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CAMERA_COVER goes to the cover branch and every other request code to the logo branch; a
        // result other than RESULT_OK changes nothing.
        if (requestCode == CAMERA_COVER) {
            if (resultCode == RESULT_OK) {
                // The photo path is taken from mCurrentPhotoPath, set when the capture was
                // started, because the camera wrote to that file.
                setCoverPath(mCurrentPhotoPath);

                File file = new File(getCoverPath());
                // The image is decoded from the local file so it shows before the upload finishes.
                Drawable d = Drawable.createFromPath(file.getAbsolutePath());
                coverImageview.setImageDrawable(d);

                //Upload To remote server
                uploadLogoAndCover(null, getCoverPath());

            }
        } else {
            if (resultCode == RESULT_OK) {
                setLogoPath(mCurrentPhotoPath);

                File file = new File(getLogoPath());
                Drawable d = Drawable.createFromPath(file.getAbsolutePath());
                logoImageviewer.setImageDrawable(d);

                //Upload To remoteServer
                uploadLogoAndCover(getLogoPath(), null);

            }
        }

    }

    @Override
    public void onPickSuccess(Bitmap bmap, String url, int id) {
        {
            if (id != CAMERA_COVER || id != CAMERA_LOGO) {
                if (GALLERY_COVER == id) {

                    File file = new File(url);
                    setCoverPath(url);
                    Drawable d = Drawable.createFromPath(file.getAbsolutePath());
                    coverImageview.setImageDrawable(d);

                    //Upload To remoteServer
                    uploadLogoAndCover(null, getCoverPath());

                } else {
                    File file = new File(url);
                    setLogoPath(url);
                    Drawable d = Drawable.createFromPath(file.getAbsolutePath());
                    logoImageviewer.setImageDrawable(d);
                    //Upload To remoteServer
                    uploadLogoAndCover(getLogoPath(), null);
                }
            }
        }
    }


    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        // Needs findViews to have run, since it hides uploadCoverContainer once a cover path is
        // set.
        this.coverPath = coverPath;
        uploadCoverContainer.setVisibility(View.GONE);
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        // Needs findViews to have run, since it hides changeLogoContainer once a logo path is set.
        this.logoPath = logoPath;
        changeLogoContainer.setVisibility(View.GONE);
    }


    /*
    Get User Data
    * */
    protected void getUserData(boolean shouldShowMessage) {

        // Shows any logo and cover already stored for the user before the network request, and
        // even when offline.
        viewUserPhotos();
        if (isNetworkConnected()) {
            // The dialog is kept in the field so the callbacks can dismiss it; on the silent
            // startup call it may still be null, which the null checks allow for.
            if (shouldShowMessage) {
                progressdialog = new ProgressDialog(this);
                progressdialog.setMessage(getString(R.string.Please_wait));
                progressdialog.show();
            }

            UserRepository.getInstance(this).getUserData(new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    // Loads the photos again from the user data that was just fetched.
                    viewUserPhotos();

                    if (progressdialog != null && progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }

                    // The routing runs 100 ms later on the main thread's handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A null stored user leads to the walkthrough and type 1 to the
                            // customer main screen. Type 2 with services, or any other type, leads
                            // to MainActivity, and finish keeps Back from returning here.
                            String token = DBHelper.getInstance(getApplicationContext()).getCurrentUser();
                            Intent intent;
                            if (token == null) {
                                intent = new Intent(CompleteRegistrationActivity.this, WalkthroughActivity.class);
                            } else if (getCurrentUser().getType() == 1) {
                                intent = new Intent(CompleteRegistrationActivity.this, MainActivityCustomer.class);
                            } else if (getCurrentUser().getType() == 2) {
                                if (getCurrentUser().getServices() == null || getCurrentUser().getServices().size() == 0) {
                                    // A type 2 user with no services stays on this screen to add
                                    // them, and the activity is not finished.
                                    return;
                                } else
                                    intent = new Intent(CompleteRegistrationActivity.this, MainActivity.class);
                            } else {
                                intent = new Intent(CompleteRegistrationActivity.this, MainActivity.class);
                            }
                            startActivity(intent);
                            finish();
                        }
                    }, 100);
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    if (progressdialog != null && progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                }
            });
        }
    }


    protected void viewUserPhotos() {
        // For each image, only a non-empty stored file name is loaded, from the API's logo or
        // cover base path plus that name. A successful load hides the upload prompt, and a load
        // error leaves the prompt shown.
        if (getCurrentUser().getLogo() != null && !getCurrentUser().getLogo().isEmpty()) {
            Log.i("LOGO_PATH", "logo image: " + APIEndpoints.LOGO_PATH + getCurrentUser().getLogo());
            Picasso.with(this).load(APIEndpoints.LOGO_PATH + getCurrentUser().getLogo()).
                    into(logoImageviewer, new Callback() {
                        @Override
                        public void onSuccess() {
                            changeLogoContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }

        if (getCurrentUser().getCover() != null && !getCurrentUser().getCover().isEmpty()) {
            Log.i("COVER_PATH", "cover image: " + APIEndpoints.COVER_PATH + getCurrentUser().getCover());
            Picasso.with(this).load(APIEndpoints.COVER_PATH + getCurrentUser().getCover()).
                    into(coverImageview, new Callback() {
                        @Override
                        public void onSuccess() {
                            uploadCoverContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }
    }
}
