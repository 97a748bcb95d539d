/*
 * Form screen that creates a new service or edits an existing one. If the launching intent carries
 * a "param" JSON service with an id other than -1, onCreate fills the form and switches to edit
 * mode. Vehicle type and status are picked from bottom sheets that store numeric codes in fields.
 * The confirm button shows a progress dialog and calls either the add or the edit request. Each
 * request callback dismisses that dialog and then shows a result dialog.
 */
package com.cyvovel.ui.activity;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cyvovel.R;
import com.cyvovel.model.Service;
import com.cyvovel.requests.ServiceProvidersRepository;
import com.cyvovel.requests.base.UpdateUiAfterResponse;
import com.cyvovel.ui.adapter.AddServicesAdapter;

import java.util.ArrayList;

public class AddServiceActivity extends BaseActivity {

    private TextInputLayout inputLayoutTitle;
    private EditText title;
    private TextInputLayout inputLayoutPrice;
    private EditText price;
    private TextInputLayout inputLayoutDesc;
    private EditText desc;
    private EditText vehicle_type;
    private LinearLayout vehicle_type_container;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView toolbarConfirm;
    private ProgressDialog progressdialog;
    /**
     * Vehicle type code sent to the server: 1 small car, 2 medium car, 3 big car; reset to 0 when
     * the form is cleared after a successful add.
     */
    private int type;
    private EditText status;
    private TextInputLayout inputLayoutStatus;
    /**
     * Status code sent to the server: 1 active, 0 inactive; it starts at 0, so a new service
     * submitted without a pick is sent as inactive.
     */
    private int status_id;
    private RecyclerView recyclerListSwipe;
    private ArrayList<String> itemsList;
    AddServicesAdapter servicesAdapter;
    private LinearLayout status_container;
    /**
     * Service parsed from the intent; editService reads its id, so it must be set whenever isEdit
     * is true.
     */
    private Service service;

    /**
     * Chooses which request the confirm button sends; it becomes true only when an intent service
     * with an id other than -1 was loaded.
     */
    private boolean isEdit = false;

    private void findViews() {
        inputLayoutTitle = (TextInputLayout) findViewById(R.id.input_layout_title);
        title = (EditText) findViewById(R.id.title);
        inputLayoutPrice = (TextInputLayout) findViewById(R.id.input_layout_price);
        price = (EditText) findViewById(R.id.price);
        inputLayoutDesc = (TextInputLayout) findViewById(R.id.input_layout_desc);
        inputLayoutStatus = (TextInputLayout) findViewById(R.id.input_status);
        status = (EditText) findViewById(R.id.status);
        desc = (EditText) findViewById(R.id.desc);
        vehicle_type = (EditText) findViewById(R.id.vehicle_type);
        vehicle_type_container = (LinearLayout) findViewById(R.id.vehicle_type_container);
        status_container = (LinearLayout) findViewById(R.id.status_container);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarConfirm = (TextView) findViewById(R.id.toolbar_confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_service);
        findViews();
        showBackButton(toolbar);

        // Without the "param" extra the screen stays in add mode with empty fields and service
        // stays null.
        if (getIntent().hasExtra("param")) {
            service = getGson().fromJson(getIntent().getStringExtra("param"), Service.class);
            // An id of -1 marks a service that does not exist yet, so the form stays empty and in
            // add mode even though service was parsed.
            if (service.getId() != -1) {
                price.setText(service.getPrice());
                desc.setText(service.getDescription());
                title.setText(service.getName());
                toolbarTitle.setText(R.string.edit_service);
                if (service.getStatus() == 1) {
                    status.setText(R.string.active);
                    status_id = 1;
                } else {
                    status.setText(R.string.inactive);
                    status_id = 0;
                }
                // Any type other than 1 or 2, including 0, is shown as a big car and stored as 3,
                // so editing and saving such a service sends 3.
                if (service.getType() == 1) {
                    vehicle_type.setText(R.string.small_car);
                    type = 1;
                } else if (service.getType() == 2) {
                    vehicle_type.setText(R.string.medium_car);
                    type = 2;
                } else {
                    vehicle_type.setText(R.string.bigCar);
                    type = 3;
                }
                isEdit = true;
            }
        }
        toolbarConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new submit is ignored while a previous request's dialog is still showing,
                // which blocks double submission; when offline the click does nothing and shows no
                // message.
                if ((progressdialog == null || !progressdialog.isShowing()) && isNetworkConnected()) {
                    // A fresh dialog is created for each submit, and the request callbacks dismiss
                    // whichever dialog this field holds at that time.
                    progressdialog = new ProgressDialog(AddServiceActivity.this);
                    progressdialog.setMessage(getString(R.string.Please_wait));
                    progressdialog.show();
                    if (isEdit) {
                        editService();
                    } else {
                        addService();
                    }

                }
            }
        });

        // Both the container and the field open the same picker, so a tap anywhere on the row
        // works.
        vehicle_type_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomMenu();
            }
        });
        vehicle_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomMenu();
            }
        });
        status_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStatusBottomMenu();
            }
        });
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStatusBottomMenu();

            }
        });

    }

    /**
     * Each option writes the display text and the matching code together, so the shown text and
     * the code sent stay in step: jeep gives 2, car gives 1, cycle gives 3.
     */
    private void showBottomMenu() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        // The picker layout is inflated without a parent because the bottom sheet supplies its own
        // container.
        View view = LayoutInflater.from(this).inflate(R.layout.vehicle_type_picker, null);
        dialog.setContentView(view);

        final LinearLayout jeep = (LinearLayout) view.findViewById(R.id.jeep);
        final LinearLayout car = (LinearLayout) view.findViewById(R.id.car);
        final LinearLayout cycle = (LinearLayout) view.findViewById(R.id.cycle);

        jeep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicle_type.setText(R.string.medium_car);
                type = 2;
                dialog.dismiss();
            }
        });
        car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicle_type.setText(R.string.small_car);
                type = 1;
                dialog.dismiss();
            }
        });
        cycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicle_type.setText(R.string.bigCar);
                type = 3;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sets the status text and status_id together: active gives 1, inActive gives 0; the sheet
     * closes after a pick.
     */
    private void showStatusBottomMenu() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.status_picker, null);
        dialog.setContentView(view);

        final LinearLayout active = (LinearLayout) view.findViewById(R.id.active);
        final LinearLayout inActive = (LinearLayout) view.findViewById(R.id.inActive);

        active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status.setText(R.string.active);
                status_id = 1;
                dialog.dismiss();
            }
        });
        inActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status.setText(R.string.inactive);
                status_id = 0;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void addService() {
        // Sends the raw text of title, price and description, with no checks here, together with
        // the current status code and vehicle code.
        ServiceProvidersRepository.getInstance(this).addService(title.getText().toString(), price.getText().toString(), desc.getText().toString(), status_id, getType(), new UpdateUiAfterResponse() {
            @Override
            public void OnSuccess(Object object) {
                if (progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }

                // The dialog cannot be dismissed by touching outside, so the user must choose
                // between adding another service and closing the screen.
                new MaterialDialog.Builder(AddServiceActivity.this)
                        .typeface("flat_regular.ttf", "flat_regular.ttf")
                        .title(R.string.add_service)
                        .contentLineSpacing(2f)
                        .titleColor(getResources().getColor(R.color.success_title_collor))
                        .content(R.string.add_service_successfully)
                        .theme(Theme.LIGHT)
                        .canceledOnTouchOutside(false)
                        .positiveText(R.string.add_another)
                        .negativeText(R.string.close)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();

                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Clearing the form resets both codes, so a second service
                                // submitted without new picks is sent with type 0 and status 0.
                                dialog.dismiss();
                                title.setText("");
                                price.setText("");
                                desc.setText("");
                                vehicle_type.setText("");
                                type = 0;

                                status.setText("");
                                status_id = 0;


                            }
                        })
                        .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))

                        .show();
            }

            @Override
            public void OnFail(Object failMessage) {
                // A missing resource in getString or getColor throws Resources.NotFoundException;
                // it is caught and printed, and no error dialog is shown.
                try {
                    if (progressdialog != null && progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    // The generic error text is kept unless the failure carries its own message or
                    // a known code.
                    String error_str = getString(R.string.some_error_happened);
                    // A String failure is shown as-is; any other failure is cast to an int status
                    // code, and only 401 gets its own message.
                    if (failMessage instanceof String) {
                        error_str = (String) failMessage;

                    } else {
                        if ((int) failMessage == 401) {
                            error_str = getString(R.string.error_in_username_or_password);
                        }
                    }
                    if (AddServiceActivity.this != null) {
                        new MaterialDialog.Builder(AddServiceActivity.this)
                                .typeface("flat_regular.ttf", "flat_regular.ttf")
                                .title(R.string.error)
                                .contentLineSpacing(2f)
                                .titleColor(getResources().getColor(R.color.fail))
                                .content(error_str)
                                .theme(Theme.LIGHT)
                                .positiveText(R.string.ok)
                                .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                                .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                                .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                                .show();
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Cached responses are ignored here; only OnSuccess or OnFail ends the request.
            @Override
            public void OnCachedData(Object object) {

            }
        });

    }

    /**
     * Sends the same fields as addService plus the id of the service loaded in onCreate; it is
     * called only when isEdit is true.
     */
    private void editService() {
        ServiceProvidersRepository.getInstance(this).editService(service.getId(),title.getText().toString(), price.getText().toString(), desc.getText().toString(), status_id, getType(), new UpdateUiAfterResponse() {
            @Override
            public void OnSuccess(Object object) {
                if (progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }

                // The edit success dialog has one button, and pressing it closes the screen;
                // touching outside does not dismiss it.
                new MaterialDialog.Builder(AddServiceActivity.this)
                        .typeface("flat_regular.ttf", "flat_regular.ttf")
                        .title(R.string.edit_service)
                        .contentLineSpacing(2f)
                        .titleColor(getResources().getColor(R.color.success_title_collor))
                        .content(R.string.edit_service_successfully)
                        .theme(Theme.LIGHT)
                        .canceledOnTouchOutside(false)
                        .positiveText(R.string.dismiss)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();
                            }
                        })
                        .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .show();
            }

            // Handled the same way as the add failure: a String message is shown, an int code of
            // 401 maps to the credentials message, and anything else keeps the generic text.
            @Override
            public void OnFail(Object failMessage) {
                try {
                    if (progressdialog != null && progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    String error_str = getString(R.string.some_error_happened);
                    if (failMessage instanceof String) {
                        error_str = (String) failMessage;

                    } else {
                        if ((int) failMessage == 401) {
                            error_str = getString(R.string.error_in_username_or_password);
                        }
                    }
                    if (AddServiceActivity.this != null) {
                        new MaterialDialog.Builder(AddServiceActivity.this)
                                .typeface("flat_regular.ttf", "flat_regular.ttf")
                                .title(R.string.error)
                                .contentLineSpacing(2f)
                                .titleColor(getResources().getColor(R.color.fail))
                                .content(error_str)
                                .theme(Theme.LIGHT)
                                .positiveText(R.string.ok)
                                .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                                .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                                .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                                .show();
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Cached data is ignored, so the progress dialog waits for the live result.
            @Override
            public void OnCachedData(Object object) {

            }
        });
    }

    /**
     * Both requests read the vehicle code through this getter rather than through the field.
     */
    public int getType() {
        return type;
    }

    /**
     * Setting the code here does not change the vehicle_type text, so the field can show a
     * different type than the code that is sent.
     */
    public void setType(int type) {
        this.type = type;
    }


}
