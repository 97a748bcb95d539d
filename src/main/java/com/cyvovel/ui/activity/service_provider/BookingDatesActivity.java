/*
 * Lets a service provider view the next three days' time slots and switch each slot between
 * available and unavailable. getDays builds the day row and calls onRefresh, which loads the first
 * day's slots with a null provider. Tapping a day clears and reloads the slot grid. Tapping a slot
 * flips its available flag in itemsList at once and sends the day's date and the slot's time
 * through addBookingTime. If that call fails, the slots are reloaded from the server and an error
 * dialog is shown. The Next button is hidden on this screen.
 */
package com.cyvovel.ui.activity.service_provider;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.BookingTime;
import com.cyvovel.model.Day;
import com.cyvovel.model.requestModels.BookingTimesModel;
import com.cyvovel.requests.BookingTimesRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.ui.adapter.DaysAdapter;
import com.cyvovel.ui.adapter.ManageBookingTimesAdapter;
import com.cyvovel.utility.LocaleUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import qiu.niorgai.StatusBarCompat;

public class BookingDatesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerListSwipe;
    private SwipeRefreshLayout swiperefreshLayout;
    private ArrayList<BookingTime> itemsList;
    private int selectedHourIndex = -1;
    private int selectedIndex = -1;
    private FloatingActionButton fab;
    private ManageBookingTimesAdapter manageBookingTimesAdapter;
    private RecyclerView daysRecyclerView;
    private DaysAdapter daysAdapter;
    private ArrayList<Day> daysArrayList;
    private Day day;
    private TextView next;
    /**
     * A new dialog is created for each addBookingTime call and replaces the previous one in this
     * field.
     */
    private ProgressDialog progressdialog;

    private void findViews() {
        recyclerListSwipe = (RecyclerView) findViewById(R.id.rv);
        swiperefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        daysRecyclerView = (RecyclerView) findViewById(R.id.daysList);
        next = findViewById(R.id.next);
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_booking_times);
        findViews();
        // Changes are sent as each slot is tapped, so this screen has no Next step.
        next.setVisibility(View.GONE);
        daysArrayList = new ArrayList<>();

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.green_colorPrimaryDark));

        itemsList = new ArrayList<>();
        manageBookingTimesAdapter = new ManageBookingTimesAdapter(this, itemsList, new ItemClickListener() {
            @Override
            public void onItemClicked(int position, int selectedItem ) {

                selectedHourIndex = position;
                manageBookingTimesAdapter.setSelectedIndex(selectedHourIndex);
                Log.i("onItemClicked", "onItemClicked: " + selectedHourIndex);
                Log.i("onItemClicked", "onItemClicked: " + selectedItem);
                // The position was just assigned, so this branch runs for any non-negative
                // position.
                if(selectedHourIndex > -1) {

                    // toggle the slot's availability and send it to the server
                    if(selectedItem == 1){
                        // The local flag changes before the server answers. Only a failure reply
                        // reloads the list and replaces this value.
                        itemsList.get(position).setAvailable(0);
                    } else {
                        itemsList.get(position).setAvailable(1);
                    }
                    manageBookingTimesAdapter.notifyDataSetChanged();
                    // The date is year-month-day from the selected Day, and the time is the slot's
                    // booking time turned into a string.
                    addBookingTime(day.getYear()+"-"+ day.getMonth() +"-"+day.getDay(),itemsList.get(position).getBookingTime()+"");
                }
                Log.i("onItemClicked", "onItemClicked: " + getGson().toJson(itemsList.get(selectedHourIndex)));
            }
        });
        daysAdapter = new DaysAdapter(this, daysArrayList, new ItemClickListener() {
            @Override
            public void onItemClicked(int position) {

                // As on the customer screen, the slot selection is reset and the grid emptied
                // before slots for the tapped day are requested.
                selectedHourIndex = -1;
                daysAdapter.setSelectedIndex(position);
                daysAdapter.notifyDataSetChanged();
                itemsList.clear();
                manageBookingTimesAdapter.notifyDataSetChanged();
                day = daysArrayList.get(position);
                manageBookingTimesAdapter.setDay(day);
                manageBookingTimesAdapter.setSelectedIndex(selectedHourIndex);
                getBookingTimes(day);
            }
        });
        daysAdapter.setManage(true);
        showBackButton(toolbar);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        daysRecyclerView.setLayoutManager(linearLayoutManager);
        recyclerListSwipe.setLayoutManager(gridLayoutManager);
        recyclerListSwipe.setAdapter(manageBookingTimesAdapter);
        daysRecyclerView.setAdapter(daysAdapter);
        manageBookingTimesAdapter.notifyDataSetChanged();
        getDays();
        swiperefreshLayout.setOnRefreshListener(this);
    }

    private void getBookingTimes(Day day) {
        if (isNetworkConnected()) {
            swiperefreshLayout.setRefreshing(true);
            // A null provider is sent, unlike the customer screen, which sends the service owner's
            // id.
            BookingTimesRepository.getInstance(BookingDatesActivity.this).getBookingTimes(new BookingTimesModel(day.getYear()+"-"+ day.getMonth() +"-"+day.getDay(),null), new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    // On success the spinner stops and the list is replaced by the response.
                    swiperefreshLayout.setRefreshing(false);
                    itemsList.clear();
                    ArrayList<BookingTime> list = (ArrayList<BookingTime>) object;
                    itemsList.addAll(list);
                    manageBookingTimesAdapter.notifyDataSetChanged();

                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    swiperefreshLayout.setRefreshing(false);
                }

                @Override
                public void OnCachedData(Object object) {
                    // Cached data fills the list but leaves the refresh spinner as it is.
                    super.OnCachedData(object);
                    itemsList.clear();
                    ArrayList<BookingTime> list = (ArrayList<BookingTime>) object;
                    itemsList.addAll(list);
                    manageBookingTimesAdapter.notifyDataSetChanged();

                }

            });
        } else {
            swiperefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds the same three-day list as the customer screen: today and the next two days,
     * formatted in the app's language, with a new calendar on each pass.
     */
    private void getDays() {

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd-MMM-yyyy", new Locale(LocaleUtils.getLanguage(this)));
        for (int i = 0; i < 3; i++) {
            Calendar calendar = new GregorianCalendar();

            calendar.add(Calendar.DAY_OF_MONTH, i);
            sdf.applyPattern("dd");
            String day = sdf.format(calendar.getTime());
            Log.i("day", day);
            sdf.applyPattern("MM");
            String month = sdf.format(calendar.getTime());
            Log.i("month", month);
            sdf.applyPattern("EEE");
            String day_as_text = sdf.format(calendar.getTime());
            Log.i("DAY", day_as_text);
            sdf.applyPattern("yyyy");
            String yyyy = sdf.format(calendar.getTime());
            Log.i("yyyy", yyyy);

            daysArrayList.add(new Day(day_as_text, day, month,yyyy));


        }
        daysAdapter.notifyDataSetChanged();
        // The first day is current at startup, with the slot selection still -1.
        day = daysArrayList.get(0);
        selectedIndex = 0;
        manageBookingTimesAdapter.setDay(day);
        manageBookingTimesAdapter.setSelectedIndex(selectedHourIndex);
        onRefresh();
    }

    @Override
    public void onRefresh() {

        // Only slots are reloaded here; this screen has no contact button.
        getBookingTimes(day);
    }
    /**
     * Sends one slot change for a date and time. The date comes from getDays output formatted in
     * the app's locale and goes through BookingTimesModel.arabicToDecimal before sending.
     */
    private void addBookingTime(String date,String time) {
        try{
            // Hides the soft keyboard first. Any exception here is only printed, so the request
            // still goes ahead.
            View view = this.getCurrentFocus();

            if (view != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // When offline nothing is sent, and the local toggle stays as it is with no message.
        if (isNetworkConnected()) {
            progressdialog = new ProgressDialog(this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();
            BookingTimesRepository.getInstance(BookingDatesActivity.this).addBookingTime(BookingTimesModel.arabicToDecimal(date), time, new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    // On success the progress dialog closes and the local toggle is kept.
                    if(progressdialog !=null && progressdialog.isShowing()) {
                        progressdialog.dismiss();

                    }
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    try {
                        if(progressdialog !=null && progressdialog.isShowing()) {
                            progressdialog.dismiss();

                        }
                        // The slots are reloaded so that the toggle already made locally is
                        // replaced by the server's state.
                        getBookingTimes(day);

                        String error_str = getString(R.string.some_error_happened);
                        // An Integer 401 gives the username-or-password text, any other Integer
                        // gives the generic error, and any other object shows its own toString.
                        if (failMessage instanceof Integer) {
                            int error_code = (int) failMessage;
                            error_str = getString(R.string.some_error_happened);
                            if (error_code == 401) {
                                error_str = getString(R.string.error_in_username_or_password);
                            }

                        } else {
                            error_str = failMessage.toString();

                        }

                        if (BookingDatesActivity.this != null) {
                            new MaterialDialog.Builder(BookingDatesActivity.this)
                                    .typeface("flat_regular.ttf","flat_regular.ttf")
                                    .title(R.string.error)
                                    .contentLineSpacing(2)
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
                        // Only a missing resource is caught here, and it is printed; the dialog is
                        // then not shown.
                        e.printStackTrace();
                    }

                }

            });
        }
    }
}
