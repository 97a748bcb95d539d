/*
 * Shows the signed-in service provider's account screen: their name, rating, logo and cover image,
 * all read from getUser(), plus rows for editing the profile, payment history and logging out.
 * onCreateView finds the views, wires the click listeners and fills the screen from the user that
 * getUser() already holds. Each onResume then sets the status bar colour and asks UserRepository
 * for fresh user data, and a successful reply runs setData again. The view fields are filled only
 * by findViews, so setData and viewUserPhotos can run only after onCreateView has called it.
 */
package com.cyvovel.ui.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.requests.APIEndpoints;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.PaymentHistoryActivity;
import com.cyvovel.ui.activity.service_provider.ServiceProviderEditProfileActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.whinc.widget.ratingbar.RatingBar;

import qiu.niorgai.StatusBarCompat;

public class ServiceProviderAccountFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private AppBarLayout appBarLayout2;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView under_reviewing;
    private FrameLayout framelayout;
    private ImageView coverPhoto;
    private CardView profilePictureContainer;
    private ImageView profileImage;
    private TextView serviceProviderName;
    private RatingBar ratingBar;
    private LinearLayout editMyProfile;
    private View sep1;
    private LinearLayout paymentHistory;
    private ImageView imageView3;
    private View sep4;
    private LinearLayout logout;
    private ProgressDialog progressdialog;

    public ServiceProviderAccountFragment() {
    }

    /**
     * Caches every view this fragment touches in fields; it must run before initListiners and
     * setData, since both use these fields without null checks.
     */
    private void findViews(View rootView) {
        framelayout = (FrameLayout) rootView.findViewById(R.id.framelayout);
        coverPhoto = (ImageView) rootView.findViewById(R.id.coverPhoto);
        profilePictureContainer = (CardView) rootView.findViewById(R.id.profile_picture_container);
        profileImage = (ImageView) rootView.findViewById(R.id.profile_image);
        serviceProviderName = (TextView) rootView.findViewById(R.id.service_provider_name);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        appBarLayout2 = (AppBarLayout) rootView.findViewById(R.id.appBarLayout2);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) rootView.findViewById(R.id.toolbar_title);
        editMyProfile = (LinearLayout) rootView.findViewById(R.id.edit_my_profile);
        sep1 = rootView.findViewById(R.id.sep1);
        paymentHistory = (LinearLayout) rootView.findViewById(R.id.payment_history);
        imageView3 = (ImageView) rootView.findViewById(R.id.imageView3);
        sep4 = rootView.findViewById(R.id.sep4);
        logout = (LinearLayout) rootView.findViewById(R.id.logout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: views are bound, then listeners set, then setData draws the user
        // getUser() holds now, so the screen has content before the network refresh in onResume
        // returns.
        View view = inflater.inflate(R.layout.fragment_service_provider_account, container, false);
        findViews(view);
        initListiners();
        setData();
        return view;
    }

    /**
     * Images are redrawn from the current user first; the network request follows only when
     * connected, and with no connection nothing else happens.
     */
    private void getUserData(boolean showProgress) {
        viewUserPhotos();
        if (isNetworkConnected()) {

            if (showProgress) {
                // The dialog is kept in a field so both callbacks can dismiss it; they test for
                // null because a call with showProgress false never creates one.
                progressdialog = new ProgressDialog(getActivity());

                progressdialog.setMessage(getString(R.string.Please_wait));
                progressdialog.show();
            }


            // On success setData reads getUser() again, so the screen shows whatever that method
            // returns once this request has completed.
            UserRepository.getInstance(getActivity()).getUserData(new SimpleUiAfterResponse() {

                @Override
                public void OnSuccess(Object object) {
                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();
                    setData();
                }

                @Override
                public void OnFail(Object failMessage) {
                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();
                    // The base handler still gets the failure after the dialog is closed.
                    super.OnFail(failMessage);
                }


            });
        }
    }

    /**
     * Writes the name, logs the rating and sets the rating bar's count from getRate(), then
     * reloads both images.
     */
    private void setData() {
        serviceProviderName.setText(getUser().getFullName() + "");
        Log.i("setData", "setData: " + getUser().getRate());
        ratingBar.setCount(getUser().getRate());
        viewUserPhotos();
    }

    /**
     * Each image loads only when its file name is non-null and non-empty; the URL is the endpoint
     * base path followed by that name. With an empty name, that view keeps whatever it showed
     * before. Both Picasso callbacks are empty, so success and error leave the rest of the screen
     * unchanged.
     */
    private void viewUserPhotos() {


        if (getUser().getLogo() != null && !getUser().getLogo().isEmpty()) {

            Log.i("LOGO_PATH", "logo image: " + APIEndpoints.LOGO_PATH + getUser().getLogo());

            Picasso.with(getActivity()).load(APIEndpoints.LOGO_PATH + getUser().getLogo()).into(profileImage, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
        }

        if (getUser().getCover() != null && !getUser().getCover().isEmpty()) {

            Log.i("COVER_PATH", "cover image: " + APIEndpoints.COVER_PATH + getUser().getCover());

            Picasso.with(getActivity()).load(APIEndpoints.COVER_PATH + getUser().getCover()).into(coverPhoto, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });

        }

    }


    private void initListiners() {
        // The payment history row is hidden here, so its click listener below runs only if
        // something makes the row visible again.
        paymentHistory.setVisibility(View.GONE);
        editMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ServiceProviderEditProfileActivity.class);
            }
        });
        paymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string "service_provider" goes to the payment history screen along with the
                // start request.
                startActivity(PaymentHistoryActivity.class, "service_provider");
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The colour is set again on each resume, so it is restored after other screens change it;
        // getUserData(false) then refreshes without a progress dialog.
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.green_colorPrimaryDark));
        getUserData(false);


    }
}
