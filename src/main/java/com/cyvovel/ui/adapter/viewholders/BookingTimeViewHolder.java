/*
 * Binds one bookable time slot and decides whether it can be picked. The slot's name follows the
 * app language. The slot's current-date string gives the current hour and day of month. On the
 * displayed day matching that day of month, a slot is selectable only if it is available and its
 * booking hour is later than the current hour. On other days, availability alone decides. The
 * click handler and the text colour apply the same test, and the row at selectedIndex is
 * highlighted with a checkmark regardless.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.BookingTime;
import com.cyvovel.model.Day;
import com.cyvovel.utility.LocaleUtils;

import java.util.Calendar;
import java.util.Date;

public class BookingTimeViewHolder extends BaseViewHolder {
    private Context context;
    private View itemView;
    private TextView name;
    private ImageView checkmark;


    public BookingTimeViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        findViews(itemView);
    }

    private void findViews(View rootView) {
        name = rootView.findViewById(R.id.name);
        checkmark = rootView.findViewById(R.id.checkmark);
    }

    public void setData(Context context, final BookingTime bookingTime, final OnItemClick onItemClick, int selectedIndex, final Day day) {

        // Any language other than "en" shows the Arabic name.
        if (LocaleUtils.getLanguage(context).equalsIgnoreCase("en"))
            name.setText("" + bookingTime.getNameEn());
        else
            name.setText("" + bookingTime.getNameAr());


        Date date = LocaleUtils.convertStrGmtDate(bookingTime.getCurrentDate());
        // Calendar.getInstance() uses the device's default time zone, so hour and date are read in
        // local time.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(date);
        final int hours = startCalendar.get(Calendar.HOUR_OF_DAY);

        // Only the day of month is kept, so month and year play no part in the comparison below.
        final int current_day = startCalendar.get(Calendar.DATE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: the current time is 14:20 on day 9 and day.getDay() is "9". An
                // available slot with booking time 15 passes, while 14 fails because the test is
                // strictly greater. If getDay() is "10", any available slot passes. A non-numeric
                // day string throws NumberFormatException on tap.
                if (current_day == Integer.parseInt(day.getDay())) {
                    if (bookingTime.getBookingTime() > hours && bookingTime.getAvailable() == 1)
                        onItemClick.onItemClicked(getAdapterPosition());
                } else {
                    if (bookingTime.getAvailable() == 1)
                        onItemClick.onItemClicked(getAdapterPosition());
                }
            }
        });

        // Checked first, so the selected row keeps its highlight and checkmark even when it would
        // otherwise count as unselectable.
        if (selectedIndex == getAdapterPosition()) {
            name.setTextColor(Color.parseColor("#2283dc"));
            checkmark.setVisibility(View.VISIBLE);
        } else if (current_day == Integer.parseInt(day.getDay())) {

            // Same rule as the click handler, so rows drawn in the normal colour are exactly the
            // ones that respond to a tap.
            if (bookingTime.getBookingTime() > hours && bookingTime.getAvailable() == 1) {
                name.setTextColor(Color.parseColor("#333333"));
                checkmark.setVisibility(View.GONE);
            } else {
                checkmark.setVisibility(View.GONE);
                name.setTextColor(Color.parseColor("#e3e3e3"));

            }
        } else {
            // On a day other than the current one, only availability decides the colour.
            if (bookingTime.getAvailable() == 1) {
                name.setTextColor(Color.parseColor("#333333"));
                checkmark.setVisibility(View.GONE);

            } else {
                checkmark.setVisibility(View.GONE);
                name.setTextColor(Color.parseColor("#e3e3e3"));


            }

        }


    }


}
