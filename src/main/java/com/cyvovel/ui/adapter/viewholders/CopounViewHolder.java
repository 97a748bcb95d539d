/*
 * Binds a Coupon to a row showing its credit, code, expiry and status. The expiry string is parsed
 * and shown as day, short month name and year in the app language; if parsing fails, the raw
 * string is shown instead. A used coupon shows the used status and an expired one the expired
 * status, with used taking priority. Only for coupons that are neither used nor expired does
 * tapping the circle button copy the code to the clipboard and open a confirmation dialog.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cyvovel.R;
import com.cyvovel.model.Coupon;
import com.cyvovel.utility.LocaleUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CopounViewHolder extends BaseViewHolder {
    private Context context;
    private View itemView;
    private TextView code;
    private TextView status;
    private LinearLayout circle;
    private TextView valid_to;
    private TextView price;


    public CopounViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        findViews(itemView);
    }

    private void findViews(View rootView) {
        code = rootView.findViewById(R.id.code);
        price = rootView.findViewById(R.id.price);
        valid_to = rootView.findViewById(R.id.valid_to);
        // The view behind the circle field has the id button.
        circle = rootView.findViewById(R.id.button);
        status = rootView.findViewById(R.id.status);
    }


    public void setData(final Context context, final Coupon item) {

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The "" prefix makes the credit a String; passing a number straight to setText(int) would
        // be treated as a resource id.
        price.setText("" + item.getPointsInformation().getCredit());
        code.setText("" + item.getCode());

        // The input pattern uses hh, a 1–12 hour field, and the parse locale follows the app
        // language.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", new Locale(LocaleUtils.getLanguage(context)));

        try {

            // A null expiry becomes the text "null", which fails to parse and so falls through to
            // the catch branch.
            Date date = inputFormat.parse("" + item.getExpiryDate());
            DateFormat formatDay = new SimpleDateFormat("dd", new Locale(LocaleUtils.getLanguage(context)));
            String finalDay = formatDay.format(date);
            DateFormat formatYear = new SimpleDateFormat("yyyy", new Locale(LocaleUtils.getLanguage(context)));
            String finalYear = formatYear.format(date);
            DateFormat formatMonth = new SimpleDateFormat("MMM", new Locale(LocaleUtils.getLanguage(context)));
            String finalMonth = formatMonth.format(date);
            // Three separate formatters pull out the parts, which are joined with spaces and
            // inserted into the valid_to string resource.
            valid_to.setText(context.getString(R.string.valid_to, finalDay + " " + finalMonth + " " + finalYear));
        } catch (ParseException e) {
            e.printStackTrace();
            // Falls back to the unparsed expiry value so the row still shows something.
            valid_to.setText(context.getString(R.string.valid_to, item.getExpiryDate()));
        }


        // check if coupon expired or used
        if (item.getIsUsed().equalsIgnoreCase("1")) {
            status.setText(R.string.used);

        } else if (item.getIsExpired().equalsIgnoreCase("1")) {
            status.setText(R.string.EXPIRED);
        } else {
            // The copy action is attached only in this branch, for coupons that are neither used
            // nor expired.
            circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Reads the used flag again at tap time from the coupon captured at bind.
                    if (!item.getIsUsed().equalsIgnoreCase("1")) {
                        // Uses the base holder's context for the clipboard service, while the
                        // dialog below uses the context passed to setData.
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip holds the coupon code as plain text under the label "code".
                        ClipData clip = ClipData.newPlainText("code", "" + item.getCode());
                        clipboard.setPrimaryClip(clip);

                        // Builds a light-themed confirmation dialog with resource colours and the
                        // reg_font.otf typeface for both title and content. It has a single OK
                        // button whose callback does nothing beyond the default dismissal.
                        new MaterialDialog.Builder(context).title(R.string.copied).inputType(InputType.TYPE_CLASS_NUMBER).theme(Theme.LIGHT)
                                .content(R.string.copy_msg).contentColor(context.getResources()
                                .getColor(R.color.dialog_blue_text_collor)).positiveText(R.string.ok).positiveColor(context.getResources().
                                        getColor(R.color.dark_dialog_text_color)).
                                        titleColor(context.getResources().getColor(R.color.success_title_collor)).
                                        typeface("reg_font.otf", "reg_font.otf").onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        }).show();

                    }


                }
            });


        }




    }


}
