/*
 * Shows the details of one package, passed in as JSON through the intent, in one of two modes. In
 * the owned mode, a CustomerPackage is parsed and the screen shows its city, car size and date,
 * with the buy button hidden. In the catalog mode, a plain Package is parsed and the extra-details
 * block, separator and date are hidden. onCreate parses the intent into the shared fields pack and
 * customerPackage, and setData then copies them into the views. The buy button opens a
 * confirmation dialog whose positive action calls buyPackage. buyPackage sends the purchase
 * through PackagesRepository and reports the outcome in a dialog.
 */
package com.cyvovel.ui.activity.customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cyvovel.R;
import com.cyvovel.model.CustomerPackage;
import com.cyvovel.model.Package;
import com.cyvovel.requests.PackagesRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.utility.LocaleUtils;

import java.util.Locale;

public class PackagesDetailsActivity extends BaseActivity {
    /**
     * Progress dialog shown while a purchase request runs; each buyPackage call creates a new one,
     * and both callbacks dismiss it only if it is still showing.
     */
    private ProgressDialog progressdialog;
    /**
     * Set only in owned mode; setData uses a non-null value here as its signal to fill the city
     * and car-size views.
     */
    CustomerPackage customerPackage;
    
    /**
     * The package shown and bought; stays null when the intent has no "param" extra, and setData
     * then skips the text fields.
     */
    Package pack;

    private TextView title;
    private TextView desc;
    private TextView visits;
    private TextView price;
    private ImageView carImage;
    private TextView carName;
    private TextView city;
    private TextView status;
    private TextView date;
    private TextView buy_package;
    private View separor;
    private LinearLayout moreDetails;
    private LinearLayout carTypeContainer;
    private TextView toolbarTitle;

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;

    /**
     * Must run after setContentView, since the lookups resolve against the inflated layout and
     * would otherwise leave every field null.
     */
    private void findViews() {
        appBarLayout = findViewById(R.id.appBarLayout);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        title = findViewById(R.id.title);
        desc = findViewById(R.id.desc);
        visits = findViewById(R.id.visits);
        date = findViewById(R.id.date);
        price = findViewById(R.id.price);
        carImage = findViewById(R.id.car_type_image);
        carName = findViewById(R.id.car_size_name);
        buy_package = findViewById(R.id.buy_package);
        city = findViewById(R.id.city);
        status = findViewById(R.id.status);
        separor = findViewById(R.id.separor);
        moreDetails = findViewById(R.id.more_details);
        carTypeContainer = findViewById(R.id.car_type_container);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_details);

        findViews();

        // Without a "param" extra nothing is parsed or filled, so the views keep their layout
        // defaults.
        if (getIntent().hasExtra("param")) {
            String json = getIntent().getExtras().getString("param");
            // The mode marker is compared case-insensitively; any other value selects catalog
            // mode.
            if (getIntent().getExtras().getString("param2").equalsIgnoreCase("customer_package")) {
                customerPackage = getGson().fromJson(json, CustomerPackage.class);
                pack = customerPackage.getPackage();
                buy_package.setVisibility(View.GONE);
                // Overwrites the package's creation time with the ownership record's, so the date
                // view shows when the customer got the package rather than when the package was
                // defined.
                pack.setCreatedAt(customerPackage.getCreatedAt());
            } else {
                pack = getGson().fromJson(json, Package.class);
                // The catalog mode hides the views that only make sense for an owned package.
                moreDetails.setVisibility(View.GONE);
                separor.setVisibility(View.GONE);
                date.setVisibility(View.GONE);

            }
            // Called after both branches so that pack and, in owned mode, customerPackage are
            // already set.
            setData();
        }

        buy_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(PackagesDetailsActivity.this).typeface("flat_regular.ttf",
                        "flat_regular.ttf")
                        .title(R.string.buy_package).contentLineSpacing(2.0f)
                        .titleColor(getResources().getColor(R.color.success_title_collor))
                        .content(R.string.are_sure_buy_package).theme(Theme.LIGHT)
                        .canceledOnTouchOutside(false).positiveText(R.string.yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The fixed status 2 is forwarded unchanged to the repository
                                // call.
                                buyPackage(2);

                                dialog.dismiss();
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).negativeText(R.string.no)
                        .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .show();
            }
        });

        showBackButton(toolbar);

    }

    /**
     * Hides the keyboard, then, only when online, shows a progress dialog and asks the repository
     * to buy pack with the given status; the callbacks below close the progress dialog and show
     * the result.
     */
    private void buyPackage(final int packageStatus) {
        try {
            // Keyboard hiding is best-effort: any exception is printed and ignored so the purchase
            // still proceeds.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When offline nothing is shown and no request is sent.
        if (isNetworkConnected()) {
            progressdialog = new ProgressDialog(PackagesDetailsActivity.this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();

            PackagesRepository.getInstance(this).buyPackage(
                    pack.getId(), packageStatus, new SimpleUiAfterResponse() {
                        @Override
                        public void OnSuccess(Object object) {
                            if (progressdialog != null && progressdialog.isShowing())
                                progressdialog.dismiss();
                            // Hides the buy button after success so the same package cannot be
                            // bought again from this screen.
                            buy_package.setVisibility(View.GONE);
                            new MaterialDialog.Builder(PackagesDetailsActivity.this).typeface("flat_regular.ttf",
                                    "flat_regular.ttf")
                                    .title(R.string.buy_package).contentLineSpacing(2.0f)
                                    .titleColor(getResources().getColor(R.color.success_title_collor))
                                    .content(R.string.buy_package_successfully).theme(Theme.LIGHT)
                                    .canceledOnTouchOutside(false).positiveText(R.string.dismiss)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        }
                                    })
                                    .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                                    .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                                    .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                                    .show();
                        }

                        @Override
                        public void OnFail(Object failMessage) {
                            super.OnFail(failMessage);
                            try {
                                if (progressdialog != null && progressdialog.isShowing())
                                    progressdialog.dismiss();
                                String error_str = getString(R.string.some_error_happened);
                                // Maps the failure to a message: an Integer 401 gives the
                                // username/password error, any other Integer such as 500 gives the
                                // generic error, and any other object is shown through its
                                // toString.
                                if (failMessage instanceof Integer) {
                                    int error_code = Integer.valueOf(failMessage.toString());
                                    error_str = getString(R.string.some_error_happened);
                                    if (error_code == 401) {
                                        error_str = getString(R.string.error_in_username_or_password);
                                    }
                                } else {
                                    error_str = failMessage.toString();
                                }
                                if (PackagesDetailsActivity.this != null)
                                    new MaterialDialog.Builder(PackagesDetailsActivity.this).typeface("flat_regular.ttf", "flat_regular.ttf")
                                            .title(R.string.error).contentLineSpacing(2.0f)
                                            .titleColor(getResources().getColor(R.color.fail))
                                            .content(error_str).theme(Theme.LIGHT)
                                            .positiveText(R.string.ok)
                                            .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                                            .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                                            .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                                            .show();
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Fills the views from pack and, in owned mode, from customerPackage; each text goes through
     * "" + value, so a null field shows as "null" instead of throwing.
     */
    private void setData() {

        if (pack != null) {

            title.setText("" + pack.getName());
            // Formats with an English locale; with a single %1$s argument the string is inserted
            // as is, so a price of 150 shows as "150".
            price.setText(String.format(new Locale("en"), "%1$s", "" + pack.getPrice()));
            visits.setText(getString(R.string.visits_monthly, "" + pack.getVisits()));

            // Only in owned mode does the date stay visible, because onCreate hides it in catalog
            // mode.
            if (date != null)
                date.setText("" + pack.getCreatedAt());
            else
                date.setVisibility(View.GONE);

            desc.setText("" + pack.getDetails());
        }
        if (customerPackage != null) {

            // An app language of "en" shows the English city name, and any other language shows
            // the Arabic name.
            if (LocaleUtils.getLanguage(this).equalsIgnoreCase("en"))
                city.setText(customerPackage.getPackage().getCity().getNameEn());

            else
                city.setText(customerPackage.getPackage().getCity().getNameAr());

            // Car size 1 maps to small and 2 to medium; any other value, for example 0 or 3, falls
            // through to the big car image and label.
            if (customerPackage.getPackage().getCarSize() == 1) {
                carImage.setImageResource(R.drawable.ic_small_blue);
                carName.setText(R.string.small_car);
            } else if (customerPackage.getPackage().getCarSize() == 2) {
                carImage.setImageResource(R.drawable.ic_normal_blue);
                carName.setText(R.string.medium_car);
            } else {
                carImage.setImageResource(R.drawable.ic_big_blue);
                carName.setText(R.string.bigCar);
            }

        }
    }

    /**
     * Maps a package status to a label: 0 pending, 1 accepted, 2 rejected, and any other value
     * canceled.
     */
    private int controlControllers(int pack_status) {
        if (pack_status == 0)
            return R.string.pending;

        else if (pack_status == 1)
            return R.string.accepted;

        else if (pack_status == 2)
            return R.string.rejected;

        else
            return R.string.canceled_;
    }


}
