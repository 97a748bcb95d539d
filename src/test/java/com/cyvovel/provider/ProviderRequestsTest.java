/*
 * Exercises the provider's request details screen and booking-hours screen. The first test creates
 * two requests as a customer through post. It opens each request on the details screen the way the
 * requests list would, takes one through accept, start and finish, and rejects the other, checking
 * backend.requests after each answer. The second test taps hours on the booking screen and checks
 * the slots stored in backend.bookingTimes.
 */
package com.cyvovel.provider;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvovel.R;
import com.cyvovel.ui.activity.service_provider.BookingDatesActivity;
import com.cyvovel.ui.activity.service_provider.ServiceProviderRequestDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P3 and P4: the provider handles the customers' requests and opens or closes booking hours. */
public class ProviderRequestsTest extends ProviderTestCase {

    @Test
    public void acceptsStartsAndFinishesOneRequestAndRejectsAnother() throws Exception {
        // Logs in as the customer and keeps the token, so both requests below are posted as that
        // customer.
        JSONObject customer = post("api/v1/customers/login", "mobile=966500000001&password=123456").getJSONObject("token");
        // A query tail shared by both requests.
        String place = "&request_type=1&latitude=24.7&longitude=46.6&address=Olaya";
        JSONObject first = post("api/v1/car_washes/request", "provider_id=2&service_id=1&type=1" + place, customer).getJSONObject("car_washes");
        JSONObject second = post("api/v1/car_washes/request", "provider_id=2&service_id=2&type=2" + place, customer).getJSONObject("car_washes");
        // The provider's session is stored only after the customer's posts, so the screens run as
        // the provider.
        storeSession("966500000002", "123456");
        ServiceProviderRequestDetailsActivity details = open(first);
        assertEquals("Exterior wash", text(details.findViewById(R.id.service_name)));
        // the map gets as far as asking for Play services (here: its "get Google Play services" prompt)
        assertTrue(((ViewGroup) details.findViewById(R.id.mapView)).getChildCount() > 0);
        answer(details, R.id.accept, R.string.accept_request, R.string.accepted);
        // Accepting sets status 1; rejecting, further down, sets status 2.
        assertEquals(1, backend.requests.get(1).optInt("status"));
        click(details, R.id.tel);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+966500000001", dial.getDataString());

        // After starting, the state text still reads accepted, so the test also waits for the
        // finish button to show.
        answer(details, R.id.start_service, R.string.start_washing, R.string.accepted);
        waitFor(() -> details.findViewById(R.id.finish).getVisibility() == View.VISIBLE);
        assertEquals(1, backend.requests.get(1).optInt("started"));
        answer(details, R.id.finish, R.string.finish_request, R.string.finished_);
        assertEquals(1, backend.requests.get(1).optInt("finished"));

        ServiceProviderRequestDetailsActivity other = open(second);
        answer(other, R.id.reject, R.string.rejectrequest, R.string.rejected);
        assertEquals(2, backend.requests.get(2).optInt("status"));
    }

    @Test
    public void closedHourCannotBeBookedByCustomers() throws Exception {
        storeSession("966500000002", "123456");
        BookingDatesActivity booking = launch(BookingDatesActivity.class);
        tapRow(booking, R.id.daysList, 1); // tomorrow
        tapRow(booking, R.id.rv, 0); // 8 AM: close it
        waitFor(() -> backend.bookingTimes.size() == 1);
        // Only one slot exists at this point, so the first key is that slot. Its key is checked
        // only by its first and last parts.
        String slot = backend.bookingTimes.keySet().iterator().next();
        assertTrue(slot, slot.startsWith("2/") && slot.endsWith("/8"));
        assertEquals(0, backend.bookingTimes.get(slot).optInt("available"));
        tapRow(booking, R.id.rv, 0); // and open it again
        waitFor(() -> backend.bookingTimes.get(slot).optInt("available") == 1);
        tapRow(booking, R.id.rv, 1); // 9 AM: closed
        waitFor(() -> backend.bookingTimes.size() == 2);
        RecyclerView hours = booking.findViewById(R.id.rv);
        // Hour 0 was reopened and is checked, while hour 1 was closed and is not, so a checked box
        // marks an open hour.
        assertTrue(((CheckBox) hours.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).isChecked());
        assertTrue(!((CheckBox) hours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name)).isChecked());
    }

    /** Taps an action, confirms it, and waits for the request's new state on the screen. */
    private static void answer(ServiceProviderRequestDetailsActivity details, int action, int question, int state) {
        // Checks that the dialog's title is the expected question, confirms it, then polls until
        // the state text shows the expected state.
        click(details, action);
        MaterialDialog confirm = dialog();
        assertEquals(string(question), text(confirm.getTitleView()));
        press(confirm, DialogAction.POSITIVE);
        waitFor(() -> text(details.findViewById(R.id.state)).equals(string(state)));
    }

    /** The request as the provider's requests list hands it to the details screen. */
    private ServiceProviderRequestDetailsActivity open(JSONObject request) {
        // Passes the request as a JSON string in the "param" extra, then waits for the pending
        // state so callers start from a loaded screen.
        ServiceProviderRequestDetailsActivity details = launch(ServiceProviderRequestDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceProviderRequestDetailsActivity.class).putExtra("param", request.toString()));
        waitFor(() -> text(details.findViewById(R.id.state)).equals(string(R.string.pending)));
        return details;
    }
}
