/*
 * Shows one booking time slot as a checkbox whose label follows the app language and whose checked
 * state and color mirror the slot's availability flag. A click reports both the adapter position
 * and the current availability, leaving the caller to decide the new state.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.BookingTime;
import com.cyvovel.model.Day;
import com.cyvovel.utility.LocaleUtils;

public class ManageBookingTimeViewHolder extends BaseViewHolder {

    private final View itemView;
    private Context context;
    private CheckBox name;

    private void findViews(View view) {
        name = (CheckBox) view.findViewById(R.id.name);
    }

    public ManageBookingTimeViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        findViews(itemView);
    }

    public void setData(final Context context, final BookingTime bookingTime, final OnItemClick onItemClick, int selectedPosition, Day selectedDay) {

        // Any language other than en falls back to the Arabic name.
        if (LocaleUtils.getLanguage(context).equalsIgnoreCase("en")) {
            name.setText("" + bookingTime.getNameEn());

        } else {
            name.setText("" + bookingTime.getNameAr());
        }

        // Only an availability of 1 counts as available; every other value shows unchecked.
        if (bookingTime.getAvailable() == 1) {
            name.setTextColor(Color.parseColor("#70b83b"));
            name.setChecked(true);

        } else {
            name.setTextColor(Color.parseColor("#d8d8d8"));
            name.setChecked(false);

        }
        name.setActivated(false);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onItemClicked(getAdapterPosition(), bookingTime.getAvailable());
            }
        };

        // The listener goes on the checkbox too, because a clickable checkbox takes its own taps
        // and the row's listener would not fire for them.
        itemView.setOnClickListener(clickListener);
        name.setOnClickListener(clickListener);



    }
}
