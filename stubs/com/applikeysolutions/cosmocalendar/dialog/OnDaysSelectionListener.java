// Stand-in for CosmoCalendar's OnDaysSelectionListener (com.applikeysolutions.library:cosmocalendar), which the Maven registry does not serve.
package com.applikeysolutions.cosmocalendar.dialog;

import com.applikeysolutions.cosmocalendar.model.Day;

import java.util.List;

public interface OnDaysSelectionListener {

    void onDaysSelected(List<Day> days);
}
