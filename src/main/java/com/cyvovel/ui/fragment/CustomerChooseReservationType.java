/*
 * Shows the screen where a customer picks fast service, monthly packages or a reservation.
 * onCreateView binds the views, wires one click handler per option and then calls getSettingsAuth,
 * which fetches user settings behind a progress dialog. On success, enableDisableButtons refreshes
 * the option texts and opacity from the settings object held by the host activity. Every handler
 * and refresh reads that object through a cast to BaseActivity, so the host must be one. Language
 * "en" (any case) selects the English name and description; any other language selects the Arabic
 * ones.
 */
package com.cyvovel.ui.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cyvovel.R;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.ui.activity.customer.CustomerCreateNewRequestActivity;
import com.cyvovel.ui.activity.customer.PackagesActivity;
import com.cyvovel.utility.LocaleUtils;

import qiu.niorgai.StatusBarCompat;

public class CustomerChooseReservationType extends BaseFragment {

    /**
     * View references filled by findViews. They are valid only while the view built in
     * onCreateView exists.
     */
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView requestId;
    private LinearLayout fastService;
    private TextView fastServiceTitle;
    private TextView fastServiceBody;
    private TextView monthlyPackageTitle;
    private TextView monthlyPackageBody;
    private LinearLayout reservation;
    private ImageView fastServiceIcon;
    private ImageView calendarImage;
    /**
     * Created once and reused across view recreations. getSettingsAuth calls isShowing on it, so
     * it must exist before that call.
     */
    private ProgressDialog progressdialog;
    private LinearLayout packages;

    /**
     * Looks up every view by id, so the layout must contain all of them. A missing id leaves a
     * null that fails later, when a listener or setter uses it.
     */
    private void findViews(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        requestId = rootView.findViewById(R.id.request_id);
        fastService = rootView.findViewById(R.id.fastService);
        fastServiceTitle = rootView.findViewById(R.id.fastService_title);
        fastServiceBody = rootView.findViewById(R.id.fastService_body);
        monthlyPackageTitle = rootView.findViewById(R.id.monthly_package_title);
        monthlyPackageBody = rootView.findViewById(R.id.monthly_package_description);
        reservation = rootView.findViewById(R.id.reservation);
        fastServiceIcon = rootView.findViewById(R.id.fastServiceIcon);
        calendarImage = rootView.findViewById(R.id.CalendarImage);
        packages = rootView.findViewById(R.id.packages);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_type, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        findViews(view);

        // The null check keeps a single dialog if the fragment's view is rebuilt. It has to run
        // before getSettingsAuth at the end of this method.
        if (progressdialog == null) {
            progressdialog = new ProgressDialog(getActivity());
        }

        fastService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception is printed and swallowed, including a failed cast when the host is
                // not a BaseActivity. If the settings object is null, a tap does nothing.
                try {
                    if (((BaseActivity) getActivity()).getAuthSettingsObject() != null) {
                        // Status 0 shows the option's localized name and description in a dialog
                        // that can only be closed with the dismiss button. Any other status, such
                        // as 1, opens the request screen in "fast" mode.
                        if (((BaseActivity) getActivity()).getAuthSettingsObject().getFastServiceStatus() == 0) {
                            new MaterialDialog.Builder(getActivity())
                                    .title(LocaleUtils.getLanguage(getActivity()).equalsIgnoreCase("en") ? ((BaseActivity) getActivity()).getAuthSettingsObject().getFastServiceNameEn() : ((BaseActivity) getActivity()).getAuthSettingsObject().getFastServiceNameAr())
                                    .titleColor(getResources().getColor(R.color.colorPrimary))
                                    .theme(Theme.LIGHT)
                                    .cancelable(false)
                                    .content(LocaleUtils.getLanguage(CustomerChooseReservationType.this.getActivity()).equalsIgnoreCase("en") ? ((BaseActivity) getActivity()).getAuthSettingsObject().getFastServiceDescriptionEn() : ((BaseActivity) getActivity()).getAuthSettingsObject().getFastServiceDescriptionAr())
                                    .positiveText(R.string.dismiss)
                                    .negativeColor(Color.parseColor("#101010"))
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        // The positive callback is empty. The dialog closes
                                        // through the builder's default button handling.
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        }
                                    })
                                    .positiveColor(Color.parseColor("#101010"))
                                    .show();

                        } else {
                            startActivity(CustomerCreateNewRequestActivity.class, "fast");

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        packages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (((BaseActivity) getActivity()).getAuthSettingsObject() != null) {
                        // Same rule as fast service, using the monthly-package status: 0 explains
                        // the option in a dialog, and any other value opens the packages screen.
                        if (((BaseActivity) getActivity()).getAuthSettingsObject().getMonthlyPackagesStatus() == 0) {
                            new MaterialDialog.Builder(getActivity())
                                    .title(LocaleUtils.getLanguage(getActivity()).equalsIgnoreCase("en") ? ((BaseActivity) getActivity()).getAuthSettingsObject().getMonthlyPackagesNameEn() : ((BaseActivity) getActivity()).getAuthSettingsObject().getMonthlyPackagesNameAr())
                                    .titleColor(getResources().getColor(R.color.colorPrimary))
                                    .theme(Theme.LIGHT)
                                    .cancelable(false)
                                    .content(LocaleUtils.getLanguage(getActivity()).equalsIgnoreCase("en") ? ((BaseActivity) getActivity()).getAuthSettingsObject().getMonthlyPackagesDescriptionEn() : ((BaseActivity) getActivity()).getAuthSettingsObject().getMonthlyPackagesDescriptionAr())
                                    .positiveText(R.string.dismiss)
                                    .negativeColor(Color.parseColor("#101010"))
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        }
                                    })
                                    .positiveColor(Color.parseColor("#101010"))
                                    .show();

                        } else {
                            startActivity(PackagesActivity.class);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Reservation has no status check and opens the request screen in "reserve" mode on every
        // tap.
        reservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(CustomerCreateNewRequestActivity.class, "reserve");
            }
        });

        // Starts the settings request only after the listeners and dialog exist. The option texts
        // are filled when the request succeeds, or on the next resume.
        getSettingsAuth();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the status bar translucent. On API levels above KITKAT, the toolbar's layout
        // params are replaced with wrap-content ones and a 63-pixel top margin.
        StatusBarCompat.translucentStatusBar(getActivity());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 63, 0, 0);
            toolbar.setLayoutParams(params);
        }

        // Refreshes the options from whatever settings object the activity holds now, so changes
        // made while away show up on return.
        enableDisableButtons();
    }


    /**
     * Does nothing until the activity has a settings object. Texts are always set. A status of
     * exactly 1 shows that option's title, body and icon at full opacity; any other value dims
     * them to 0.51. For example, a monthly status of 0 dims the calendar image and both monthly
     * texts.
     */
    private void enableDisableButtons() {
        if (((BaseActivity) getActivity()).getAuthSettingsObject() != null) {
            fastServiceTitle.setText(LocaleUtils.getLanguage(getActivity()).equalsIgnoreCase("en") ? ((BaseActivity) getActivity()).getAuthSettingsObject().getFastServiceNameEn() : ((BaseActivity) getActivity()).getAuthSettingsObject().getFastServiceNameAr());
            fastServiceBody.setText(LocaleUtils.getLanguage(getActivity()).equalsIgnoreCase("en") ? ((BaseActivity) getActivity()).getAuthSettingsObject().getFastServiceDescriptionEn() : ((BaseActivity) getActivity()).getAuthSettingsObject().getFastServiceDescriptionAr());
            monthlyPackageTitle.setText(LocaleUtils.getLanguage(getActivity()).equalsIgnoreCase("en") ? ((BaseActivity) getActivity()).getAuthSettingsObject().getMonthlyPackagesNameEn() : ((BaseActivity) getActivity()).getAuthSettingsObject().getMonthlyPackagesNameAr());
            monthlyPackageBody.setText(LocaleUtils.getLanguage(getActivity()).equalsIgnoreCase("en") ? ((BaseActivity) getActivity()).getAuthSettingsObject().getMonthlyPackagesDescriptionEn() : ((BaseActivity) getActivity()).getAuthSettingsObject().getMonthlyPackagesDescriptionAr());
            if (((BaseActivity) getActivity()).getAuthSettingsObject().getMonthlyPackagesStatus() == 1) {
                monthlyPackageTitle.setAlpha(1f);
                monthlyPackageBody.setAlpha(1f);
                calendarImage.setAlpha(1f);
            } else {
                monthlyPackageTitle.setAlpha(0.51f);
                monthlyPackageBody.setAlpha(0.51f);
                calendarImage.setAlpha(0.51f);
            }
            if (((BaseActivity) getActivity()).getAuthSettingsObject().getFastServiceStatus() == 1) {
                fastServiceTitle.setAlpha(1f);
                fastServiceBody.setAlpha(1f);
                fastServiceIcon.setAlpha(1f);
            } else {
                fastServiceTitle.setAlpha(0.51f);
                fastServiceBody.setAlpha(0.51f);
                fastServiceIcon.setAlpha(0.51f);
            }
        }
    }

    /**
     * Requests the general settings only when the network is connected, and refreshes the options
     * on success. Failure and cached results go to the base handler.
     */
    private void getSettings() {
        if (isNetworkConnected()) {
            UserRepository.getInstance(getActivity()).getSettings(new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    enableDisableButtons();
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                }

                @Override
                public void OnCachedData(Object object) {
                    super.OnCachedData(object);
                }
            });
        }
    }

    /**
     * Shows the wait dialog unless it is already up. It is dismissed on success, on failure, or at
     * once when offline. A cached-data callback leaves it showing.
     */
    private void getSettingsAuth() {
        if (!progressdialog.isShowing()) {
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();
        }
        if (isNetworkConnected()) {
            UserRepository.getInstance(getActivity()).getUserSettings(new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    // The null and isShowing checks let success arrive after the dialog was
                    // already dismissed without dismissing it again.
                    if (progressdialog != null && progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    enableDisableButtons();
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    progressdialog.dismiss();
                }

                @Override
                public void OnCachedData(Object object) {
                    super.OnCachedData(object);
                }
            });
        } else {
            progressdialog.dismiss();
        }
    }


    /**
     * Contract a host can implement to receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
