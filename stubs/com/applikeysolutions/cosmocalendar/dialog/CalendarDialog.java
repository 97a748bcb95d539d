// Stand-in for CosmoCalendar's CalendarDialog (com.applikeysolutions.library:cosmocalendar), which the Maven registry does not serve: a start and an end calendar and a done button (tag "done").
package com.applikeysolutions.cosmocalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;

import com.applikeysolutions.cosmocalendar.model.Day;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarDialog extends Dialog {

    private final OnDaysSelectionListener onDaysSelectionListener;
    private LinearLayout calendars;

    public CalendarDialog(Context context, OnDaysSelectionListener onDaysSelectionListener) {
        super(context);
        this.onDaysSelectionListener = onDaysSelectionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CalendarView start = new CalendarView(getContext());
        final CalendarView end = new CalendarView(getContext());
        calendars = new LinearLayout(getContext());
        calendars.addView(start, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        calendars.addView(end, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        Button done = new Button(getContext());
        done.setText(android.R.string.ok);
        done.setTag("done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike CosmoCalendar, where both ends of a range are tapped on one calendar, the
                // range here runs between the dates of two platform CalendarViews, taken in either
                // order: with a start on the 3rd and an end on the 1st, days 1, 2 and 3 are
                // delivered.
                Calendar day = noon(Math.min(start.getDate(), end.getDate()));
                Calendar last = noon(Math.max(start.getDate(), end.getDate()));
                List<Day> days = new ArrayList<>();
                while (!day.after(last)) {
                    days.add(new Day((Calendar) day.clone()));
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
                onDaysSelectionListener.onDaysSelected(days);
                dismiss();
            }
        });

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(calendars);
        layout.addView(done);
        setContentView(layout);
    }

    // noon, so that stepping a day at a time never trips over a daylight-saving change
    private static Calendar noon(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public void setSupportRtl(boolean supportRtl) {
        getWindow().getDecorView().setLayoutDirection(supportRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    // only range selection (2) is offered
    public void setSelectionType(int selectionType) {
    }

    // 0 = horizontal (start beside end), 1 = vertical, as android.support.v7.widget.OrientationHelper
    public void setCalendarOrientation(int orientation) {
        calendars.setOrientation(orientation);
    }
}
