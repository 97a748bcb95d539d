/*
 * Shows one points offer and drives the exchange of points for a discount coupon. Tapping the row
 * opens a confirmation dialog, and confirming calls convertPoints, which shows a progress dialog
 * and asks PointsRepository to convert the offer by its id. On success the hosting
 * CustomerPointsActivity reloads the user's data and a congratulations dialog shows the coupon
 * amount, code and expiry. On failure an error dialog shows the returned message. findDialogViews
 * fills the dialog-view fields anew each time the congratulations dialog opens.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cyvovel.R;
import com.cyvovel.model.PointsInformation;
import com.cyvovel.model.PromotionCode;
import com.cyvovel.requests.PointsRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.customer.CustomerPointsActivity;

public class PointViewHolder extends BaseViewHolder {

    private final View itemView;
    private TextView desc;
    private TextView price;
    private TextView valid_to;
    private LinearLayout circle;
    private Context context;
    private TextView youGotANewSrOffCoupon;
    private TextView code;
    private TextView expireDate;
    private TextView dismiss;
    private LinearLayout pinContainer;
    private ImageView imageView5;
    private TextView textView5;
    /**
     * Kept as a field so both response callbacks can dismiss the same progress dialog.
     */
    private ProgressDialog progressdialog;

    private void findViews(View view) {
        desc = (TextView) view.findViewById(R.id.desc);
        price = (TextView) view.findViewById(R.id.price);
        circle = (LinearLayout) view.findViewById(R.id.circle);
        valid_to = (TextView) view.findViewById(R.id.valid_to);

    }

    public PointViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;

        findViews(itemView);
    }

    /**
     * Binds only the row's text and click; no network call happens until the user confirms in the
     * dialog.
     */
    public void setData(final Context context, final PointsInformation item) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askForExchange(context, item);
            }
        });
        desc.setText(item.getTitle_en());
        price.setText(item.getPoints());
        // The validity value is inserted into the valid_for resource text.
        valid_to.setText(context.getString(R.string.valid_for, item.getValidity()));
    }

    private void convertPoints(PointsInformation item) {


        // Uses the holder's context from the base class, not the context passed to setData.
        progressdialog = new ProgressDialog(getContext());
        progressdialog.setMessage(getContext().getString(R.string.Please_wait));
        progressdialog.show();
        // The offer's id identifies what to convert; the callback runs when the repository reports
        // back.
        PointsRepository.getInstance(getContext()).convertPoints(item.getId(), new SimpleUiAfterResponse() {
            @Override
            public void OnSuccess(Object object) {
                // Both callbacks check that the progress dialog is still showing before dismissing
                // it.
                if (progressdialog != null && progressdialog.isShowing())
                    progressdialog.dismiss();
                ((CustomerPointsActivity) getContext()).getUserData();
                // By this point the host, which must be a CustomerPointsActivity for the preceding
                // cast to succeed, has been told to reload user data; the success object must be a
                // PromotionCode.
                showCongratsDialog(getContext(), (PromotionCode) object);
            }

            @Override
            public void OnFail(Object failMessage) {
                super.OnFail(failMessage);
                if (progressdialog != null && progressdialog.isShowing())
                    progressdialog.dismiss();
                // The failure payload is treated as the message text, and the error dialog is
                // built only while a context is available.
                String message = (String) failMessage;
                if (getContext() != null)
                    new MaterialDialog.Builder(getContext())
                            .typeface("reg_font.otf", "reg_font.otf")
                            .title(R.string.error)
                            .contentLineSpacing(2)
                            .titleColor(getContext().getResources().getColor(R.color.fail))
                            .content(message)
                            .theme(Theme.LIGHT)

                            .positiveText(R.string.ok)
                            .positiveColor(getContext().getResources().getColor(R.color.dark_dialog_text_color))
                            .contentColor(getContext().getResources().getColor(R.color.dark_dialog_text_color))
                            .negativeColor(getContext().getResources().getColor(R.color.dark_dialog_text_color))
                            .show();
            }

            @Override
            public void OnCachedData(Object object) {
                super.OnCachedData(object);
            }
        });
    }


    /**
     * Asks the user to confirm the exchange, and only the positive button starts convertPoints. Of
     * the two content calls the later one wins, so the prompt shows the offer's credit and points
     * filled into ask_for_exchange.
     */
    private void askForExchange(Context context, PointsInformation item) {

        new MaterialDialog.Builder(context)
                .typeface("reg_font.otf", "reg_font.otf")
                .contentLineSpacing(2)
                .titleColor(context.getResources().getColor(R.color.fail))
                .content(R.string.ask_for_exchange)
                .content(getContext().getString(R.string.ask_for_exchange, item.getCredit() + "", item.getPoints() + ""))
                .theme(Theme.LIGHT)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        convertPoints(item);
                    }
                })
                .positiveColor(context.getResources().getColor(R.color.dark_dialog_text_color))
                .contentColor(context.getResources().getColor(R.color.dark_dialog_text_color))
                .negativeColor(context.getResources().getColor(R.color.dark_dialog_text_color))
                .show();
    }

    /**
     * Looks up the congratulations dialog's child views and stores them in fields, overwriting
     * those from any earlier dialog.
     */
    private void findDialogViews(View rootView) {
        imageView5 = (ImageView) rootView.findViewById(R.id.imageView5);
        pinContainer = (LinearLayout) rootView.findViewById(R.id.pin_container);
        textView5 = (TextView) rootView.findViewById(R.id.textView5);
        youGotANewSrOffCoupon = (TextView) rootView.findViewById(R.id.you_got_a_new_sr_off_coupon);
        code = (TextView) rootView.findViewById(R.id.code);
        expireDate = (TextView) rootView.findViewById(R.id.expire_date);
        dismiss = (TextView) rootView.findViewById(R.id.dismiss);

    }

    private void showCongratsDialog(Context context, final PromotionCode item) {
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)

                .customView(R.layout.dialog_congrats, false)
                .typeface("reg_font.otf", "reg_font.otf")
                .show();
        // The fields must be looked up from this dialog's custom view before any of its text is
        // set.
        findDialogViews(dialog.getCustomView());
        // The coupon amount fills the placeholder of you_got_a_new_discount_coupon.
        youGotANewSrOffCoupon.setText(context.getString(R.string.you_got_a_new_discount_coupon, item.getAmount() + ""));
        try {
            // Keeps only the part of the expiry before the first space, so a value with a trailing
            // time shows just its leading part. If splitting throws, the raw expiry value is shown
            // instead.
            String[] split = item.getExpiryDate().split(" ");
            String date = split[0];
            expireDate.setText(context.getString(R.string.will_expire_at, date));
        } catch (Exception e) {
            expireDate.setText(context.getString(R.string.will_expire_at, (item.getExpiryDate())));
            e.printStackTrace();
        }
        code.setText(item.getCode() + "");
        // The dismiss text in the custom layout closes the dialog.
        dialog.getCustomView().findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
