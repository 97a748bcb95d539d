/*
 * Walks the customer's ordering flow from the home tab's fast or reservation option, through car
 * and location entry, to provider 2's services. From there it goes straight to checkout or first
 * through picking a reservation day and hour. Confirming returns to the home on the requests tab,
 * where #0000001 is listed. The tests check what reaches the backend's request and notification
 * maps, that an unknown code stores no request, and that a closed hour cannot be chosen. They also
 * check an offline home screen and a date screen opened with no service chosen.
 */
package com.cyvovel.customer;

import android.Manifest;
import android.support.v4.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvovel.R;
import com.cyvovel.ui.activity.customer.CheckoutServiceActivity;
import com.cyvovel.ui.activity.customer.CustomerCreateNewRequestActivity;
import com.cyvovel.ui.activity.customer.MainActivityCustomer;
import com.cyvovel.ui.activity.customer.SelectReservationDatesActivity;
import com.cyvovel.ui.fragment.MyRequestsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1, C2: ordering a wash from the home tab through checkout. */
public class OrderingTest extends CustomerTestCase {

    /** Home tab → "fast" or "reserve" → small car and location → provider 2's services. */
    private CustomerCreateNewRequestActivity providersFor(int option) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivityCustomer main = launch(MainActivityCustomer.class);
        // Waits for the auth settings and the chosen option's view before clicking it.
        waitFor(() -> main.getAuthSettingsObject() != null && main.findViewById(option) != null);
        click(main, option);
        CustomerCreateNewRequestActivity create = next(CustomerCreateNewRequestActivity.class);
        // Picks the car option and types coordinates and address into the fields.
        click(create, R.id.car);
        type(create, R.id.input_latitude, "24.70");
        type(create, R.id.input_longitude, "46.67");
        type(create, R.id.input_address, "King Fahd Road");
        click(create, R.id.next);
        return create;
    }

    /** Confirms the order and lands on the customer's requests tab, which lists it. */
    private void confirm(CheckoutServiceActivity checkout) {
        click(checkout, R.id.confirm);
        MainActivityCustomer main = next(MainActivityCustomer.class);
        // Confirming starts the customer home, which must show the my-requests fragment listing
        // the first request.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MyRequestsFragment);
        row(main, "#0000001");
    }

    @Test
    public void homeTabOfflineSaysSoAndLeavesNoWaitShowing() {
        offline();
        MainActivityCustomer main = launch(MainActivityCustomer.class);
        // Offline, the home must show the no-internet dialog and leave no progress wait showing.
        waitFor(() -> main.findViewById(R.id.fastService) != null);
        assertEquals(string(R.string.no_internet), content(dialog()));
        assertFalse(progressShowing());
    }

    @Test
    public void fastOrderReachesTheProviderButNotWithAnUnknownCode() {
        CustomerCreateNewRequestActivity create = providersFor(R.id.fastService);
        row(create, "Exterior wash").findViewById(R.id.request).performClick();
        CheckoutServiceActivity checkout = next(CheckoutServiceActivity.class);
        assertEquals("King Fahd Road", text(checkout.findViewById(R.id.location)));

        // An unknown code is refused with the backend's message and stores nothing; clearing the
        // code then lets the order through.
        type(checkout, R.id.input_code, "NOPE12");
        click(checkout, R.id.confirm);
        MaterialDialog error = dialog();
        assertEquals("The code is not valid", content(error));
        error.dismiss();
        assertTrue(backend.requests.isEmpty());

        type(checkout, R.id.input_code, "");
        confirm(checkout);
        JSONObject request = backend.requests.get(1);
        assertEquals(2, request.optInt("provider_id"));
        assertEquals(1, request.optInt("service_id"));
        assertEquals(1, request.optInt("request_type"));
        assertEquals("King Fahd Road", request.optString("address"));
        // The first notification goes to user 2, the provider.
        assertEquals(2, backend.notifications.get(0).optInt("user_id"));
    }

    @Test
    public void reservedOrderKeepsTheChosenFreeHour() throws Exception {
        CustomerCreateNewRequestActivity create = providersFor(R.id.reservation);
        row(create, "Exterior wash").findViewById(R.id.request).performClick();
        SelectReservationDatesActivity dates = next(SelectReservationDatesActivity.class);
        // Tomorrow in the host zone; its day row is labelled dd-MM, taken from characters 8 on and
        // 5 to 7 of the yyyy-MM-dd string.
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // The booking-times key joins provider id, date and hour with slashes.
        backend.bookingTimes.put("2/" + tomorrow + "/9", new JSONObject().put("available", 0)); // the provider closed 9:00
        row(dates, tomorrow.substring(8) + "-" + tomorrow.substring(5, 7)).performClick();
        // The day's hours have loaded once the spinner stops.
        waitFor(() -> !((SwipeRefreshLayout) dates.findViewById(R.id.swipeRefresh)).isRefreshing());
        // Tapping the closed hour selects nothing, so next asks for a time.
        row(dates, "9:00 AM").performClick();
        click(dates, R.id.next);
        MaterialDialog noTime = dialog();
        assertEquals(string(R.string.please_select_time_first), content(noTime));
        noTime.dismiss();
        // The free hour is stored as booking_time 10 with tomorrow's date and request_type 2.
        row(dates, "10:00 AM").performClick();
        click(dates, R.id.next);

        confirm(next(CheckoutServiceActivity.class));
        JSONObject request = backend.requests.get(1);
        assertEquals(2, request.optInt("request_type"));
        assertEquals(tomorrow, request.optString("booking_date"));
        assertEquals(10, request.optInt("booking_time"));
    }

    @Test
    public void reservationDatesOpenWithoutAChosenService() {
        // With no service chosen, the screen still loads a day's hours, and next asks for a time.
        SelectReservationDatesActivity dates = launch(SelectReservationDatesActivity.class);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        row(dates, tomorrow.substring(8) + "-" + tomorrow.substring(5, 7)).performClick();
        waitFor(() -> !((SwipeRefreshLayout) dates.findViewById(R.id.swipeRefresh)).isRefreshing());
        click(dates, R.id.next);
        assertEquals(string(R.string.please_select_time_first), content(dialog()));
    }
}
