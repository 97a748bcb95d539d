/*
 * Builds the "More" menu, where each row opens an in-app screen, a share chooser, the store page,
 * an external browser page or a live-chat screen. Views are bound and listeners attached once per
 * view creation. onResume then applies the translucent status bar and chooses between two rows
 * according to the signed-in user's type.
 */
package com.cyvovel.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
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
import com.cyvovel.ui.activity.AboutAppActivity;
import com.cyvovel.ui.activity.ContactUsActivity;
import com.cyvovel.ui.activity.SettingsActivity;
import com.cyvovel.ui.activity.service_provider.BookingDatesActivity;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import qiu.niorgai.StatusBarCompat;

public class MoreFragment extends BaseFragment {

    /**
     * Sends the recommendation text as plain text through a chooser. The chooser title is the
     * fixed string passed here.
     */
    public void share() {
        String shareBody ;
        shareBody = getString(R.string.recommend);



        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "تحديد"));
    }


    /**
     * First tries the store app's own URI scheme for this package. NO_HISTORY keeps the store out
     * of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task. If no
     * app handles that scheme, ActivityNotFoundException triggers the web store page instead.
     */
    public void rateApplication() {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Log.e("rateApplication: ",""+uri );
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        }
    }

    private CircleImageView imageView;
    private LinearLayout aboutAppContainer;
    private LinearLayout settings;
    private LinearLayout manage_reservation_container;
    private LinearLayout contactUsContainer;
    private LinearLayout liveChat;
    private LinearLayout booking;
    private LinearLayout shareApplication;
    private LinearLayout rateApplication;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private FrameLayout linearLayout;
    private View sep1;
    private View sep2;
    private View sep3;
    private View sep4;
    private ImageView imageView2;
    private ImageView imageView3;

    /**
     * Binds every row and separator by id, so each id must be in the fragment_more layout.
     */
    private void findViews(View rootView) {
         linearLayout = rootView.findViewById(R.id.linearLayout);
         imageView = rootView.findViewById(R.id.imageView);
         toolbar = rootView.findViewById(R.id.toolbar);
         toolbarTitle = rootView.findViewById(R.id.toolbar_title);
         aboutAppContainer = rootView.findViewById(R.id.about_app_container);
         sep1 = rootView.findViewById(R.id.sep1);
         contactUsContainer = rootView.findViewById(R.id.contact_us_container);

        manage_reservation_container=rootView.findViewById(R.id.manage_reservation_container);
        imageView2 = rootView.findViewById(R.id.imageView2);
        sep2 = rootView.findViewById(R.id.sep2);
        settings = rootView.findViewById(R.id.Settings);
        sep3 = rootView.findViewById(R.id.sep3);
         shareApplication = rootView.findViewById(R.id.share_application);
         imageView3 = rootView.findViewById(R.id.imageView3);
         sep4 = rootView.findViewById(R.id.sep4);
         rateApplication = rootView.findViewById(R.id.rate_application);
         liveChat = rootView.findViewById(R.id.live_chat);
        booking = rootView.findViewById(R.id.booking);
    }
    public MoreFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);

        findViews(view);
        initListiners();
        return view;
    }

    /**
     * Attaches a handler to each menu row. Each navigation row starts its activity through the
     * base fragment's helper.
     */
    private void initListiners() {
        aboutAppContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AboutAppActivity.class);
            }
        });
        contactUsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ContactUsActivity.class);
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SettingsActivity.class);
            }
        });
        manage_reservation_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BookingDatesActivity.class);
            }
        });

        booking.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the partner page in whatever app handles web URLs.
                String url = "http://app.example/partner";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        liveChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults the phone to an empty string when the user has no mobile number.
                // Prefixing the name and phone with "" turns them into Strings; a null name
                // becomes the text "null".
                String phone="";
                if (getUser().getMobile() !=null) {
                     phone = getUser().getMobile();

                }


                VisitorInfo visitorData = new VisitorInfo.Builder()
                        .name(""+getUser().getFullName())
                        .phoneNumber(""+phone)
                        .build();
                // The visitor info must be set before the chat screen starts so that the session
                // carries the user's name and phone.
                ZopimChatApi.setVisitorInfo(visitorData);
                startActivity(new Intent(getActivity(), ZopimChatActivity.class));

            }
        });
        shareApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        rateApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApplication();
            }
        });
        // The chat row is hidden right after its handler is attached, so the handler runs only if
        // the row is made visible again.
        liveChat.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the status bar translucent. On API levels above KITKAT, the toolbar gets
        // wrap-content params with a 63-pixel top margin in place of its layout params.
        StatusBarCompat.translucentStatusBar(getActivity());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.setMargins(0, 63, 0, 0);
            toolbar.setLayoutParams(params);
        }
        // Checked on every resume. User type 1 shows the about row and hides reservation
        // management; every other type shows reservation management and hides about.
        if (getUser().getType() == 1) {
            aboutAppContainer.setVisibility(View.VISIBLE);
            manage_reservation_container.setVisibility(View.GONE);
        } else {
            manage_reservation_container.setVisibility(View.VISIBLE);
        aboutAppContainer.setVisibility(View.GONE);
        }

    }


    /**
     * Contract a host can implement to receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
