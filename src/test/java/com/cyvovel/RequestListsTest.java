/*
 * Checks the customer's notification list and my-requests tabs against two requests made through
 * the API before each test. One is a fast request the provider accepts, which yields a
 * notification, and the other is a reservation booked two days ahead that stays waiting. The
 * helpers find list fragments among the tab container's child fragments, read request ids from
 * visible rows, and drive the status filter dialog and the date-range calendar dialog. Every list
 * assertion waits until loading ends and the shown ids match exactly, so both order and absence
 * count.
 */
package com.cyvovel;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ImageView;

import com.cyvovel.ui.activity.customer.CustomerRequestDetailsActivity;
import com.cyvovel.ui.activity.customer.MainActivityCustomer;
import com.cyvovel.ui.fragment.RequestsListFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A6 notifications and A7 my requests: the customer's lists, their filters, and the details they open. */
public class RequestListsTest extends AppTestCase {

    /**
     * Two days ahead in UTC keeps the booking in the future; the date filters below step relative
     * to this day.
     */
    private final LocalDate bookingDay = LocalDate.now(ZoneOffset.UTC).plusDays(2);
    private MainActivityCustomer main;

    /** Sara ordered a fast wash (#1, accepted by the provider, which notifies her) and booked one (#2, waiting). */
    @Before
    public void arrangeRequests() throws Exception {
        // The stored session lets the launched screen start signed in, while the tokens below come
        // from logging both accounts in through the API directly.
        storeSession("966500000001", "123456");
        JSONObject customer = post("api/v1/customers/login", "mobile=966500000001&password=123456").getJSONObject("token");
        JSONObject provider = post("api/v1/customers/login", "mobile=966500000002&password=123456").getJSONObject("token");
        String place = "&latitude=24.71&longitude=46.67&address=Olaya+St";
        // The first post, without a booking date, becomes fast request #1; the second, with a date
        // and hour 10, becomes reservation #2.
        post("api/v1/car_washes/request", "provider_id=2&service_id=1&type=1&request_type=1" + place, customer);
        post("api/v1/car_washes/request", "provider_id=2&service_id=2&type=2&request_type=2&booking_date=" + bookingDay
                + "&booking_time=10" + place, customer);
        // The provider's token sets request 1 to status 1, accepted, which creates the
        // notification the first test opens.
        post("api/v1/car_washes/status", "car_wash_id=1&status=1", provider);
        // Both posts must have created requests before the screen launches.
        assertEquals(2, backend.requests.size());
        main = launch(MainActivityCustomer.class);
    }

    /**
     * Keeps the laid-out children that contain the given view, so items without it are skipped;
     * rows not yet bound by the list are not counted.
     */
    private static List<View> rows(RecyclerView list, int textId) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(textId) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> ids(RequestsListFragment list) {
        List<String> ids = new ArrayList<>();
        // Collects each row's id text, such as #0000001, in child order.
        for (View row : rows(list.getView().findViewById(R.id.rv), R.id.id)) {
            ids.add(text(row.findViewById(R.id.id)));
        }
        return ids;
    }

    private static void shows(RequestsListFragment list, String... ids) {
        // With no ids given, this waits for the list to finish loading empty.
        waitFor(() -> !list.isLoading() && ids(list).equals(Arrays.asList(ids)));
    }

    private RequestsListFragment list(int requestType) {
        // Lists are child fragments of the tab container, and a tab's fragment may exist before
        // its view does, so the search retries until one of the right type has a view. Every child
        // is cast, so the container must hold only request lists.
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        RequestsListFragment[] found = new RequestsListFragment[1];
        waitFor(() -> {
            for (Fragment f : tabs.getChildFragmentManager().getFragments())
                if (((RequestsListFragment) f).getRequestType() == requestType && f.getView() != null)
                    found[0] = (RequestsListFragment) f;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void notificationOpensTheRequestDetails() {
        tab(main, R.id.notification);
        RecyclerView list = main.findViewById(R.id.rv);
        // Notification rows are told apart from other children by their desc view, and exactly one
        // is expected.
        waitFor(() -> rows(list, R.id.desc).size() == 1);
        View row = rows(list, R.id.desc).get(0);
        assertEquals("Your request #1 was accepted", text(row.findViewById(R.id.desc)));
        assertEquals("Sparkle Car Wash", text(row.findViewById(R.id.title)));
        row.performClick();

        CustomerRequestDetailsActivity details = next(CustomerRequestDetailsActivity.class);
        // The intent is marked as opened from a notification, and the request id loads padded to
        // seven digits: 1 becomes #0000001.
        assertTrue(details.getIntent().getBooleanExtra("isFromNotification", false));
        waitFor(() -> text(details.findViewById(R.id.request_id)).equals("#0000001"));
        assertEquals(details.getString(R.string.accepted), text(details.findViewById(R.id.state)));
    }

    private void filter(int choice) {
        click(main, R.id.filter);
        // Clicks the option view with the given id inside the filter dialog just opened.
        click(ShadowDialog.getLatestDialog(), choice);
    }

    private void dateRange(LocalDate from, LocalDate to) {
        click(main, R.id.date_filter);
        Dialog calendar = ShadowDialog.getLatestDialog();
        // Walks down from the dialog's content: its first child is the layout, whose first child
        // holds the start and end calendars in that order.
        ViewGroup layout = (ViewGroup) ((ViewGroup) calendar.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup startAndEnd = (ViewGroup) layout.getChildAt(0);
        ((CalendarView) startAndEnd.getChildAt(0)).setDate(from.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        ((CalendarView) startAndEnd.getChildAt(1)).setDate(to.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // Each day is set at noon local time so the chosen date survives the conversion to epoch
        // millis; the done button is found by its tag.
        calendar.getWindow().getDecorView().findViewWithTag("done").performClick();
    }

    @Test
    public void myRequestsInBothTabsFilteredByStatusAndDates() {
        tab(main, R.id.my_request);
        RequestsListFragment fast = list(1), reservations = list(2);
        shows(fast, "#0000001");
        shows(reservations, "#0000002");

        // what a row shows after a request from a provider with a logo; this provider has none
        ImageView logo = rows(fast.getView().findViewById(R.id.rv), R.id.id).get(0).findViewById(R.id.profile_image);
        // The red drawable must be gone after refiltering rebinds this row.
        logo.setImageDrawable(new ColorDrawable(Color.RED));
        // Accepted leaves #1 in fast and empties reservations, waiting does the reverse, and all
        // restores both.
        filter(R.id.accepted_container);
        shows(fast, "#0000001");
        assertNull(logo.getDrawable());
        shows(reservations);
        filter(R.id.waiting_container);
        shows(fast);
        shows(reservations, "#0000002");
        filter(R.id.all_requestsContainer);
        shows(fast, "#0000001");
        shows(reservations, "#0000002");

        TabLayout tabs = main.findViewById(R.id.tabs);
        // Selecting the second tab, reservations, must make the date filter button visible.
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, main.findViewById(R.id.date_filter).getVisibility());
        // A range starting the day after the booking hides #2, while a one-day range on the
        // booking day shows it, so a single day includes its own bookings.
        dateRange(bookingDay.plusDays(1), bookingDay.plusDays(3));
        shows(reservations);
        dateRange(bookingDay, bookingDay);
        shows(reservations, "#0000002");

        // Opening #2 shows its details with the pending state, as it was never accepted.
        rows(reservations.getView().findViewById(R.id.rv), R.id.id).get(0).performClick();
        CustomerRequestDetailsActivity details = next(CustomerRequestDetailsActivity.class);
        assertEquals("#0000002", text(details.findViewById(R.id.request_id)));
        assertEquals(details.getString(R.string.pending), text(details.findViewById(R.id.state)));
    }

    /** What a pull on a list does: its layout shows the spinner and asks the list to refresh. */
    private static SwipeRefreshLayout pull(Fragment list) {
        // Sets the spinner by hand and calls onRefresh directly, as a swipe would; the fragment
        // must implement OnRefreshListener or the cast throws.
        SwipeRefreshLayout layout = list.getView().findViewById(R.id.swipeRefresh);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        return layout;
    }

    @Test
    public void pullingAListOfflineSaysSoAndStopsTheSpinner() {
        tab(main, R.id.my_request);
        RequestsListFragment fast = list(1);
        shows(fast, "#0000001");
        // With the network off, the refresh must report no internet in a dialog and stop the
        // spinner instead of leaving it on.
        offline();
        SwipeRefreshLayout requests = pull(fast);
        assertEquals(string(R.string.no_internet), content(dialog()));
        assertFalse(requests.isRefreshing());

        tab(main, R.id.notification);
        // The notification tab's list is the container fragment itself, unlike my requests, and
        // only the spinner stopping is checked.
        SwipeRefreshLayout notifications = pull(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        assertFalse(notifications.isRefreshing());
    }
}
