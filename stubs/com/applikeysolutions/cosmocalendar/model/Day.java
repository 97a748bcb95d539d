// Stand-in for CosmoCalendar's Day (com.applikeysolutions.library:cosmocalendar), which the Maven registry does not serve.
package com.applikeysolutions.cosmocalendar.model;

import java.util.Calendar;
import java.util.Locale;

public class Day {

    private final Calendar calendar;

    public Day(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Day{%tF}", calendar);
    }
}
