/*
 * Builds the customer's account screen: it fills in the name and points of the user held by the
 * host BaseActivity, wires each menu row to open another activity or a live chat session, and
 * hides the packages row unless the activity's settings enable monthly packages. Each onResume
 * also makes the status bar translucent, moves the toolbar down on newer platform versions and
 * refetches the user in the background, after which the header text is filled again from
 * getUser().
 */
package com.cyvovel.ui.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.ui.activity.PaymentHistoryActivity;
import com.cyvovel.ui.activity.ServiceProviderListActivity;
import com.cyvovel.ui.activity.customer.CustomerEditProfileActivity;
import com.cyvovel.ui.activity.customer.CustomerPointsActivity;
import com.cyvovel.ui.activity.customer.PackagesActivity;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import qiu.niorgai.StatusBarCompat;

public class CustomerAccountFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private LinearLayout logout;
    private ProgressDialog progressdialog;
    private TextView points;
    private LinearLayout liveChat;
    private TextView username;
    private CircleImageView imageView;
    private FrameLayout linearLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout editMyProfile;
    private LinearLayout packages;
    private View sep1;
    private LinearLayout myPoints;
    private ImageView imageView2;
    private View sep2;
    private LinearLayout serviceProvider;
    private View sep3;
    private LinearLayout paymentHistory;
    private ImageView imageView3;
    private View sep4;

    public CustomerAccountFragment() {
        // Required empty public constructor
    }

    /**
     * Binds the views this screen uses; the ids come from fragment_customer_account, so renaming
     * one in that layout needs the matching change here.
     */
    private void findViews(View rootView) {

        linearLayout = (FrameLayout) rootView.findViewById(R.id.linearLayout);
        imageView = (CircleImageView) rootView.findViewById(R.id.imageView);
        username = (TextView) rootView.findViewById(R.id.username);
        points = (TextView) rootView.findViewById(R.id.points);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) rootView.findViewById(R.id.toolbar_title);
        editMyProfile = (LinearLayout) rootView.findViewById(R.id.edit_my_profile);
        packages = (LinearLayout) rootView.findViewById(R.id.packages);
        sep1 = rootView.findViewById(R.id.sep1);
        myPoints = (LinearLayout) rootView.findViewById(R.id.my_points);
        imageView2 = (ImageView) rootView.findViewById(R.id.imageView2);
        sep2 = rootView.findViewById(R.id.sep2);
        serviceProvider = (LinearLayout) rootView.findViewById(R.id.service_provider);
        sep3 = rootView.findViewById(R.id.sep3);
        paymentHistory = (LinearLayout) rootView.findViewById(R.id.payment_history);
        liveChat = (LinearLayout) rootView.findViewById(R.id.live_chat);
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_customer_account, container, false);
        // Views must be bound before listeners and data are applied, since both read the fields
        // findViews sets.
        findViews(view);
        initListiners();
        setData();

        // Logout is handed to the host activity through BaseFragment.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();

            }
        });
        return view;
    }

    private void setData() {
        username.setText("" + getUser().getFullName());
        // Points are converted to text and passed as the single format argument of the user_points
        // string resource.
        points.setText(getString(R.string.user_points, "" + getUser().getPoints()));

    }

    /**
     * Each menu row opens its own activity through BaseFragment.startActivity(Class) with no
     * extras; the live chat row and the packages visibility are handled further down.
     */
    private void initListiners() {
        editMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CustomerEditProfileActivity.class);
            }
        });
        packages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PackagesActivity.class);
            }
        });
        paymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PaymentHistoryActivity.class);
            }
        });
        myPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CustomerPointsActivity.class);
            }
        });
        serviceProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ServiceProviderListActivity.class);
            }
        });
        liveChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing mobile number becomes an empty string, so the visitor record never
                // receives the text "null" as its phone.
                String phone = "";
                if(getUser().getMobile() != null) {
                    phone = getUser().getMobile();
                }
                VisitorInfo visitorData = new VisitorInfo.Builder()
                        .name(""+getUser().getFullName())
                        .phoneNumber(""+phone)
                        .build();
                // Visitor details are registered with the chat library before the chat activity
                // opens, so the session starts with the user's name and phone.
                ZopimChatApi.setVisitorInfo(visitorData);

                // A default session configuration is used, with no options set on it.
                ZopimChat.SessionConfig sessionConfig = new ZopimChat.SessionConfig();

                ZopimChatActivity.startActivity(getActivity(), sessionConfig);
            }
        });

        // Packages are shown only when the monthly packages setting is enabled
        try {
            // Only a status of exactly 1 shows the row; any other value, a null settings object,
            // or an exception while reading it, such as a host that is not a BaseActivity, hides
            // it.
            if (((BaseActivity) getActivity()).getSettingsObject() != null) {
                if (((BaseActivity) getActivity()).getSettingsObject().getMonthlyPackagesStatus() == 1) {
                    packages.setVisibility(View.VISIBLE);
                } else packages.setVisibility(View.GONE);
            } else
                packages.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            packages.setVisibility(View.GONE);
        }
    }


    /**
     * Refreshes the user from the server; with showProgress false, as onResume calls it, no dialog
     * appears. Without a network connection nothing happens and the current text stays.
     */
    private void getUserData(final boolean showProgress) {
        if (isNetworkConnected()) {
            if (showProgress) {
                // A new dialog is created on each call and kept in the field so either callback
                // can dismiss it.
                progressdialog = new ProgressDialog(getActivity());
                progressdialog.setMessage(getString(R.string.Please_wait));
                progressdialog.show();
            }
            UserRepository.getInstance(getActivity()).getUserData(new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    // The null and isShowing checks make dismissal harmless when no dialog was
                    // shown or it is already closed; setData then reads getUser() again to refresh
                    // the name and points.
                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();
                    setData();

                }

                @Override
                public void OnFail(Object failMessage) {
                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();
                    super.OnFail(failMessage);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from any screen opened here reapplies the status bar
        // style and reloads the user data.
        StatusBarCompat.translucentStatusBar(getActivity());

        // The check is strictly greater than KitKat, so only later platform versions make the
        // status translucent and move the toolbar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams
                    (AppBarLayout.LayoutParams.WRAP_CONTENT,
                            AppBarLayout.LayoutParams.WRAP_CONTENT);
            // The toolbar gets a fixed top margin of 63; setMargins takes raw pixels, so this is
            // not scaled by screen density.
            params.setMargins(0, 63, 0, 0);
            toolbar.setLayoutParams(params);
        }
        // Fetched without a progress dialog so the screen stays usable while the data refreshes.
        getUserData(false);

    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
