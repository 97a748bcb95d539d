/*
 * Shows a two-tab screen of request lists: the first tab is fast-service requests (request type 1)
 * and the second is reservations (type 2), each a RequestsListFragment created in a posted
 * runnable once the view exists. A bottom-sheet filter writes a status code into filterBy, pushes
 * it to both lists and reloads both from page 1. A calendar dialog sets a date range on the
 * reservations list only. Selecting a tab toggles the date-filter icon. The filter and date
 * handlers use the list fields, so they rely on the posted runnable having run first.
 */
package com.cyvovel.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applikeysolutions.cosmocalendar.dialog.CalendarDialog;
import com.applikeysolutions.cosmocalendar.dialog.OnDaysSelectionListener;
import com.applikeysolutions.cosmocalendar.model.Day;
import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.cyvovel.R;
import com.cyvovel.utility.LocaleUtils;
import com.bririnex.gallarypicker.Utils.OnBottomSheetDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import qiu.niorgai.StatusBarCompat;

public class MyRequestsFragment extends BaseFragment {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView name;

    private ImageView filter;
    private ImageView dateFilter;

    private ViewPager viewPager;
    private CalendarView calendarView;
    private TabLayout tabLayout;
    /**
     * Second tab, request type 2 (reservations); the only list the date range is applied to.
     */
    private RequestsListFragment reservationsFragment;
    /**
     * First tab, request type 1, titled with the fast-service string.
     */
    private RequestsListFragment allRequests;
    /**
     * Created near the end of onCreateView, so it exists before any click on the date-filter icon
     * can reach it.
     */
    CalendarDialog calendarDialog;
    /**
     * Read only in onCreateView, so setShowGreen must be called before the view is created to
     * change the colors.
     */
    private boolean showGreen = false;

    private ProgressDialog progressdialog;
    private FrameLayout allRequestsContainer;
    private ImageView allCheckBox;
    private FrameLayout waitingContainer;
    private ImageView waitingCheckBox;
    private FrameLayout rejectedContainer;
    private ImageView rejectedCheckBox;
    private FrameLayout acceptedContainer;
    private ImageView acceptedCheckBox;
    private FrameLayout finishedContainer;
    private ImageView finishedCheckBox;
    /**
     * Status filter code shared by the bottom sheet's checkmarks and its click handlers: -1 all, 0
     * waiting, 1 accepted, 2 rejected, 4 finished.
     */
    private int filterBy = -1;

    private void findViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        name = (TextView) view.findViewById(R.id.name);
        filter = (ImageView) view.findViewById(R.id.filter);
        dateFilter = (ImageView) view.findViewById(R.id.date_filter);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        calendarView = (CalendarView) view.findViewById(R.id.calendar_view);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_two_taps, container, false);
        findViews(view);

        // The green theme also tints the toolbar and tabs; the default branch only changes the
        // status bar.
        if (isShowGreen()) {
            StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.green_colorPrimaryDark));
            toolbar.setBackgroundColor(getResources().getColor(R.color.green_colorPrimary));
            tabLayout.setBackgroundColor(getResources().getColor(R.color.green_colorPrimary));
        } else {
            StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.colorPrimaryDark));
        }

        // post queues this on the main thread, so it runs after onCreateView returns; until then
        // both list fields are null.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                reservationsFragment = new RequestsListFragment();
                allRequests = new RequestsListFragment();
                toolbarTitle.setText(R.string.my_request);
                setupViewPager(viewPager);
            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildBottomSheetDialog(null);
            }
        });
        dateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arabic turns on right-to-left layout for the calendar; every other language
                // turns it off.
                if (LocaleUtils.getLanguage(getActivity()).equalsIgnoreCase("ar")) {
                    calendarDialog.setSupportRtl(true);
                } else {
                    calendarDialog.setSupportRtl(false);
                }
                calendarDialog.show();
                // 2: range selection
                calendarDialog.setSelectionType(2);
                calendarDialog.setCalendarOrientation(OrientationHelper.HORIZONTAL);


            }
        });

        // The inline calendar is hidden; date ranges are chosen through the dialog instead.
        calendarView.setVisibility(View.GONE);
        //Creating a calendarDialog instance
        calendarDialog = new CalendarDialog(getActivity(), new OnDaysSelectionListener() {
            @Override
            public void onDaysSelected(List<Day> days) {
                // Takes the first and last entries of the selection as the range ends, so a single
                // picked day gives the same start and end; at least one day is expected.
                int startYear = 0;
                int startMonth = 0;
                int startDay = 0;

                int endYear = 0;
                int endMonth = 0;
                int endDay = 0;

                Log.i("start date", "onDaysSelected: " + days.get(0));
                Log.i("end date", "onDaysSelected: " + days.get(days.size() - 1));
                startYear = days.get(0).getCalendar().get(Calendar.YEAR);
                startMonth = days.get(0).getCalendar().get((Calendar.MONTH));
                // Calendar.MONTH counts from zero, so it is raised by one to get months 1 to 12; a
                // value of 2 becomes 3.
                startMonth++;
                startDay = days.get(0).getCalendar().get(Calendar.DAY_OF_MONTH);

                endYear = days.get(days.size() - 1).getCalendar().get(Calendar.YEAR);
                endMonth = days.get(days.size() - 1).getCalendar().get(Calendar.MONTH);
                endMonth++;
                endDay = days.get(days.size() - 1).getCalendar().get(Calendar.DAY_OF_MONTH);

                // Builds year-MM-dd with zero padding; month 3 and day 7 give "-03-07". The
                // English locale keeps the padded digits in ASCII even when the app runs in
                // Arabic.
                reservationsFragment.setStartDate(startYear + "-"
                        + String.format(new Locale("en"), "%02d", startMonth) + "-"
                        + String.format(new Locale("en"), "%02d", startDay));

                reservationsFragment.setEndDate(endYear + "-" + String.format(new Locale("en"), "%02d", endMonth) + "-"
                        + String.format(new Locale("en"), "%02d", endDay));

                // Only the reservations list reloads from page 1; the fast-service list keeps its
                // current data.
                reservationsFragment.getRequests(1);
            }
        });


        return view;
    }

    private void findBottomSheetViews(View rootView) {
        allRequestsContainer = (FrameLayout) rootView.findViewById(R.id.all_requestsContainer);
        allCheckBox = (ImageView) rootView.findViewById(R.id.all_check_box);
        waitingContainer = (FrameLayout) rootView.findViewById(R.id.waiting_container);
        waitingCheckBox = (ImageView) rootView.findViewById(R.id.waiting_check_box);
        rejectedContainer = (FrameLayout) rootView.findViewById(R.id.rejected_container);
        rejectedCheckBox = (ImageView) rootView.findViewById(R.id.rejected_check_box);
        acceptedContainer = (FrameLayout) rootView.findViewById(R.id.accepted_container);
        acceptedCheckBox = (ImageView) rootView.findViewById(R.id.accepted_check_box);
        finishedContainer = (FrameLayout) rootView.findViewById(R.id.finished_container);
        finishedCheckBox = (ImageView) rootView.findViewById(R.id.finished_check_box);
    }

    /**
     * Shows exactly one checkmark, the one matching filterBy. Any code other than -1, 0, 1, 2 or 4
     * leaves the checkmarks as they were inflated.
     */
    private void adjustBottomSheetValues() {
        if (filterBy == -1) {
            allCheckBox.setVisibility(View.VISIBLE);
            waitingCheckBox.setVisibility(View.INVISIBLE);
            rejectedCheckBox.setVisibility(View.INVISIBLE);
            acceptedCheckBox.setVisibility(View.INVISIBLE);
            finishedCheckBox.setVisibility(View.INVISIBLE);
        } else if (filterBy == 0) {
            allCheckBox.setVisibility(View.INVISIBLE);
            waitingCheckBox.setVisibility(View.VISIBLE);
            rejectedCheckBox.setVisibility(View.INVISIBLE);
            acceptedCheckBox.setVisibility(View.INVISIBLE);
            finishedCheckBox.setVisibility(View.INVISIBLE);
        } else if (filterBy == 2) {
            allCheckBox.setVisibility(View.INVISIBLE);
            waitingCheckBox.setVisibility(View.INVISIBLE);
            rejectedCheckBox.setVisibility(View.VISIBLE);
            acceptedCheckBox.setVisibility(View.INVISIBLE);
            finishedCheckBox.setVisibility(View.INVISIBLE);
        } else if (filterBy == 1) {
            allCheckBox.setVisibility(View.INVISIBLE);
            waitingCheckBox.setVisibility(View.INVISIBLE);
            rejectedCheckBox.setVisibility(View.INVISIBLE);
            acceptedCheckBox.setVisibility(View.VISIBLE);
            finishedCheckBox.setVisibility(View.INVISIBLE);
        } else if (filterBy == 4) {
            allCheckBox.setVisibility(View.INVISIBLE);
            waitingCheckBox.setVisibility(View.INVISIBLE);
            rejectedCheckBox.setVisibility(View.INVISIBLE);
            acceptedCheckBox.setVisibility(View.INVISIBLE);
            finishedCheckBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates a new sheet on every call and rebinds the container and checkmark fields to its
     * views, so the fields always point at the sheet most recently opened.
     */
    private void buildBottomSheetDialog(final OnBottomSheetDialog onBottomSheetDialog) {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_sheet_filter, null);
        dialog.setContentView(view);

        findBottomSheetViews(view);
        // Must follow findBottomSheetViews, since it writes to the fields that call just bound.
        adjustBottomSheetValues();


        // Each status option sets its code, pushes it to both lists, clears their finished flag,
        // refreshes the checkmarks, closes the sheet, then reloads both lists from page 1.
        allRequestsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterBy = -1;
                allRequests.setStatus(filterBy);
                allRequests.setFinished(false);
                reservationsFragment.setStatus(filterBy);
                reservationsFragment.setFinished(false);
                adjustBottomSheetValues();
                dialog.dismiss();
                allRequests.getRequests(1);
                reservationsFragment.getRequests(1);

            }
        });

        waitingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterBy = 0;
                allRequests.setStatus(filterBy);
                reservationsFragment.setStatus(filterBy);
                reservationsFragment.setFinished(false);
                allRequests.setFinished(false);
                adjustBottomSheetValues();
                dialog.dismiss();
                allRequests.getRequests(1);
                reservationsFragment.getRequests(1);

            }
        });

        rejectedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterBy = 2;
                allRequests.setStatus(filterBy);
                reservationsFragment.setStatus(filterBy);
                adjustBottomSheetValues();
                allRequests.setFinished(false);
                reservationsFragment.setFinished(false);
                dialog.dismiss();
                allRequests.getRequests(1);
                reservationsFragment.getRequests(1);

            }
        });

        acceptedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterBy = 1;
                allRequests.setStatus(filterBy);
                reservationsFragment.setStatus(filterBy);
                allRequests.setFinished(false);
                reservationsFragment.setFinished(false);
                adjustBottomSheetValues();
                dialog.dismiss();
                allRequests.getRequests(1);
                reservationsFragment.getRequests(1);

            }
        });

        // Unlike the other options, this does not call setStatus, so both lists keep the last
        // status code sent and only their finished flag turns on.
        finishedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterBy = 4;
                allRequests.setFinished(true);
                reservationsFragment.setFinished(true);
                adjustBottomSheetValues();
                dialog.dismiss();
                allRequests.getRequests(1);
                reservationsFragment.getRequests(1);

            }
        });

        dialog.show();
    }

    /**
     * Gives every tab a custom view inflated from R.layout.textview; it runs after
     * setupWithViewPager, which is what creates the tabs.
     */
    private void changeTabsFont(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.textview, null);
            tabLayout.getTabAt(i).setCustomView(tv);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Child fragment manager, because the pages are nested inside this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Request types must be set before the pages load, which is why they are set here ahead of
        // setAdapter.
        allRequests.setRequestType(1);
        reservationsFragment.setRequestType(2);
        adapter.addFragment(allRequests, "" + getString(R.string.fast_service));
        adapter.addFragment(reservationsFragment, "" + getString(R.string.reservations));


        viewPager.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both list fragments alive, so filter changes can
        // reload the tab that is not shown.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.i("index", "onTabSelected: " + tab.getPosition());
                // The date filter is only shown on the reservations tab
                if (LocaleUtils.getLanguage(getActivity()).equalsIgnoreCase("en")) {
                    if (tab.getPosition() == 1) {
                        dateFilter.setVisibility(View.VISIBLE);
                    } else {
                        dateFilter.setVisibility(View.GONE);
                    }
                } else if (LocaleUtils.getLanguage(getActivity()).equalsIgnoreCase("ar")) {
                    if (tab.getPosition() == 0) {
                        dateFilter.setVisibility(View.GONE);
                    } else {
                        dateFilter.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        changeTabsFont(tabLayout);
    }

    /**
     * Keeps pages and titles in two parallel lists indexed by tab position; every addFragment call
     * here happens before setAdapter.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    public boolean isShowGreen() {
        return showGreen;
    }

    public void setShowGreen(boolean showGreen) {
        this.showGreen = showGreen;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds the last status code chosen in the bottom sheet, or -1 if none was chosen.
     */
    public int getFilterBy() {
        return filterBy;
    }

    /**
     * Changes only the field; the checkmarks follow it the next time the sheet opens, and the
     * lists are not reloaded.
     */
    public void setFilterBy(int filterBy) {
        this.filterBy = filterBy;
    }

}
