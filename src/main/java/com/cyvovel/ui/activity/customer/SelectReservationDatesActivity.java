/*
 * Lets a customer pick one of the next three days and then one time slot for that day, and hands
 * both on to checkout. getDays builds the day list and calls onRefresh, which loads the first
 * day's slots from BookingTimesRepository and the contact button from UserRepository. Tapping a
 * day clears the slot list and the slot selection, then reloads slots for that day. Tapping a slot
 * stores its position in selectedHourIndex as an index into the shared itemsList. Next goes on
 * only when that index is set: it writes the chosen slot and day into serviceDetails and passes it
 * as JSON to CheckoutServiceActivity.
 */
package com.cyvovel.ui.activity.customer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.BookingTime;
import com.cyvovel.model.Day;
import com.cyvovel.model.Message;
import com.cyvovel.model.ServiceDetails;
import com.cyvovel.model.requestModels.BookingTimesModel;
import com.cyvovel.requests.BookingTimesRepository;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.ui.adapter.DatesAdapter;
import com.cyvovel.ui.adapter.DaysAdapter;
import com.cyvovel.utility.LocaleUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import qiu.niorgai.StatusBarCompat;

public class SelectReservationDatesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerListSwipe;
    private SwipeRefreshLayout swiperefreshLayout;
    private ArrayList<BookingTime> itemsList;
    private int selectedIndex = -1;
    /**
     * Index of the chosen slot in itemsList; -1 means none. It is reset to -1 on every day tap so
     * that Next never uses a position from another day's list.
     */
    private int selectedHourIndex = -1;
    private FloatingActionButton fab;
    DatesAdapter datesAdapter;
    private RecyclerView daysRecyclerView;
    private DaysAdapter daysAdapter;
    private ArrayList<Day> daysArrayList;
    /**
     * The day whose slots are shown. It builds the request date and is attached to serviceDetails
     * when Next is pressed.
     */
    private Day day;
    /**
     * Parsed from the "param" JSON extra and null when that extra is absent. When it is null, slot
     * requests send a null provider.
     */
    private ServiceDetails serviceDetails;
    private TextView next;
    private TextView contactUs;

    private void findViews() {
        recyclerListSwipe = (RecyclerView) findViewById(R.id.rv);
        swiperefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        daysRecyclerView = (RecyclerView) findViewById(R.id.daysList);
        next = findViewById(R.id.next);
        contactUs = findViewById(R.id.contact_us);
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date);
        findViews();
        if (getIntent().hasExtra("param")) {
            String param = getIntent().getExtras().getString("param");
            serviceDetails = getGson().fromJson(param, ServiceDetails.class);
        }
        daysArrayList = new ArrayList<>();
        // Without a "param" extra, the status bar and toolbar get the primary colours.
        if (!getIntent().hasExtra("param")) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        }
        itemsList = new ArrayList<>();
        datesAdapter = new DatesAdapter(this, itemsList, new ItemClickListener() {
            @Override
            public void onItemClicked(int position) {

                // The adapter is told the new selection and notified so the grid redraws the
                // highlight.
                selectedHourIndex = position;
                datesAdapter.setSelectedIndex(selectedHourIndex);
                datesAdapter.notifyDataSetChanged();
                Log.i("onItemClicked", "onItemClicked: " + getGson().toJson(itemsList.get(selectedHourIndex)));
            }
        });
        daysAdapter = new DaysAdapter(this, daysArrayList, new ItemClickListener() {
            @Override
            public void onItemClicked(int position) {

                // The slot selection is reset before the list is emptied. The empty list is shown
                // at once so the previous day's slots don't stay visible while the new ones load.
                selectedHourIndex = -1;
                daysAdapter.setSelectedIndex(position);
                daysAdapter.notifyDataSetChanged();
                itemsList.clear();
                datesAdapter.notifyDataSetChanged();
                day = daysArrayList.get(position);
                datesAdapter.setDay(day);
                datesAdapter.setSelectedIndex(selectedHourIndex);
                // The provider is the user id turned into a string, so an id of 42 is sent as
                // "42".
                getBookingTimes(day, serviceDetails == null ? null : serviceDetails.getUser_id() + "");
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A slot must be chosen first; otherwise an error dialog asks for one.
                if (selectedHourIndex > -1) {
                    Log.i("onClickItem", "onClick: " + itemsList.get(selectedHourIndex));
                    Log.i("onClickItem", "onClick: " + day);
                    serviceDetails.setBookingTime(itemsList.get(selectedHourIndex));
                    serviceDetails.setDay(day);
                    // This JSON, now holding the chosen slot and day, is the only data given to
                    // the checkout screen.
                    String param = getGson().toJson(serviceDetails);
                    startActivity(CheckoutServiceActivity.class,param);
                } else {

                    // Touching outside does not close the dialog; only the dismiss button does,
                    // and its callback does nothing more.
                    new MaterialDialog.Builder(SelectReservationDatesActivity.this)
                            .typeface("flat_regular.ttf", "flat_regular.ttf")
                            .title(R.string.error)
                            .contentLineSpacing(2)
                            .titleColor(getResources().getColor(R.color.fail))
                            .content(R.string.please_select_time_first)
                            .theme(Theme.LIGHT)
                            .canceledOnTouchOutside(false)
                            .positiveText(R.string.dismiss)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                }
                            })
                            .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .show();
                }

            }
        });

        showBackButton(toolbar);
        // Slots show in a two-column grid and days in a horizontal row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        daysRecyclerView.setLayoutManager(linearLayoutManager);
        recyclerListSwipe.setLayoutManager(gridLayoutManager);
        recyclerListSwipe.setAdapter(datesAdapter);
        daysRecyclerView.setAdapter(daysAdapter);
        datesAdapter.notifyDataSetChanged();
        // This runs after both adapters are attached, because getDays notifies daysAdapter and
        // starts the first slot load.
        getDays();
        swiperefreshLayout.setOnRefreshListener(this);
    }

    private void getBookingTimes(Day day, String provider) {
        // When offline, no request is made and only the spinner stops; the list keeps what it
        // already holds.
        if (isNetworkConnected()) {
            swiperefreshLayout.setRefreshing(true);
            // The date is the Day's year, month and day strings joined with hyphens.
            BookingTimesRepository.getInstance(SelectReservationDatesActivity.this).getBookingTimes(new BookingTimesModel(day.getYear() + "-" + day.getMonth() + "-" + day.getDay(), provider), new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    // On success the spinner stops and the whole list is replaced by the response.
                    swiperefreshLayout.setRefreshing(false);
                    itemsList.clear();
                    ArrayList<BookingTime> list = (ArrayList<BookingTime>) object;
                    itemsList.addAll(list);
                    datesAdapter.notifyDataSetChanged();

                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    swiperefreshLayout.setRefreshing(false);
                }

                @Override
                public void OnCachedData(Object object) {
                    // Cached data fills the list the same way but leaves the refresh spinner as it
                    // is.
                    super.OnCachedData(object);
                    itemsList.clear();
                    ArrayList<BookingTime> list = (ArrayList<BookingTime>) object;
                    itemsList.addAll(list);
                    datesAdapter.notifyDataSetChanged();

                }

            });
        } else {
            swiperefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Fills the contact button from the reservations message. The label is the Arabic text when
     * the app language is "ar" and the English text otherwise, and a tap opens the message link
     * with ACTION_VIEW. The button is hidden on failure, and its visibility is left unchanged when
     * offline.
     */
    private void getCallUsButtonInformation() {
        if (isNetworkConnected()) {

            UserRepository.getInstance(SelectReservationDatesActivity.this).getReservationsMessages( new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {

                    Message msg = (Message) object;
                    if (LocaleUtils.getLanguage(SelectReservationDatesActivity.this).equalsIgnoreCase("ar")) {
                        contactUs.setText(msg.getButtonAr());
                    } else {
                        contactUs.setText(msg.getButtonEn());
                    }
                    contactUs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The link is read at tap time from the message captured on success.
                            String url = msg.getButtonLink();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    });
                    contactUs.setVisibility(View.VISIBLE);

                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    contactUs.setVisibility(View.GONE);
                }

                @Override
                public void OnCachedData(Object object) {
                    super.OnCachedData(object);
                    // The cached path only makes the button visible; it sets no label or click
                    // action.
                    contactUs.setVisibility(View.VISIBLE);
                }

            });
        }
    }

    /**
     * Builds Day entries for today and the next two days, formatted in the app's language. For
     * example, i = 2 adds two days to the current date, and Calendar.add rolls the month and year
     * over when needed.
     */
    private void getDays() {

        // Each field below replaces this pattern through applyPattern before formatting. The
        // locale controls the short weekday name from "EEE".
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd-MMM-yyyy", new Locale(LocaleUtils.getLanguage(this)));
        for (int i = 0; i < 3; i++) {
            // A new calendar on each pass makes every offset count from now rather than from the
            // day before.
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
            daysArrayList.add(new Day(day_as_text, day, month, yyyy));


        }
        daysAdapter.notifyDataSetChanged();
        // The first day is taken as current, and the slot selection stays at its value, -1 at
        // startup.
        day = daysArrayList.get(0);
        selectedIndex = 0;
        datesAdapter.setDay(day);
        datesAdapter.setSelectedIndex(selectedHourIndex);
        onRefresh();
    }

    @Override
    public void onRefresh() {

        getBookingTimes(day, serviceDetails == null ? null : serviceDetails.getUser_id() + "");
        getCallUsButtonInformation();
    }
}
