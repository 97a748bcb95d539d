/*
 * Checks the customer's request details screen for pending, started and finished requests. Each
 * test seeds requests straight into the backend map with a creation time some minutes back. It
 * then opens them from the my-requests tab, filtered to finished ones when needed, and waits for
 * the progress dialog to close before asserting. Cancelling needs a chosen reason and works inside
 * the cancel window, and rating a finished request shows its stars and comment. The backend must
 * record the matching status, reason, note, rate and comment.
 */
package com.cyvovel.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.cyvovel.R;
import com.cyvovel.ui.activity.customer.CustomerRequestDetailsActivity;
import com.cyvovel.ui.activity.customer.MainActivityCustomer;
import com.whinc.widget.ratingbar.RatingBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C3, C4: the customer's request details. */
public class CustomerRequestTest extends CustomerTestCase {

    /** A pending fast request of customer 1 for provider 2's "Exterior wash", made the given minutes ago. */
    private static JSONObject request(int minutesAgo) throws Exception {
        // Ids follow the map size, so requests made in order in a test get 1, 2 and so on.
        int id = backend.requests.size() + 1;
        // Status, started and finished all at 0 make a pending request; created_at is written in
        // UTC as yyyy-MM-dd HH:mm:ss, so request(10) is dated ten minutes before now.
        JSONObject request = new JSONObject().put("id", id).put("customer_id", 1).put("provider_id", 2).put("service_id", 1)
                .put("status", 0).put("started", 0).put("finished", 0).put("request_type", 1).put("type", 1)
                .put("latitude", "24.70").put("longitude", "46.67").put("address", "King Fahd Road").put("booking_time", 10)
                .put("booking_date", "2026-01-01").put("discount", "0").put("code", "").put("rate", 0).put("comment", "")
                .put("car_washes_services", new JSONArray().put(new JSONObject().put("id", 1).put("services", backend.services.get(1))))
                .put("created_at", LocalDateTime.now(ZoneOffset.UTC).minusMinutes(minutesAgo)
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        // The stored object is the one returned, so fields a caller puts afterwards change the
        // stored request.
        backend.requests.put(id, request);
        return request;
    }

    /** My requests tab (as opened after checkout), filtered to finished ones or not → the request's details, loaded. */
    private CustomerRequestDetailsActivity details(int id, boolean finished) {
        // The param extra opens the home on the my requests tab, as checkout does.
        MainActivityCustomer main = launch(MainActivityCustomer.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivityCustomer.class).putExtra("param", "my_requests"));
        // Waits for the settings and the filter button so the tab has loaded before any click.
        waitFor(() -> main.getSettingsObject() != null && main.findViewById(R.id.filter) != null);
        if (finished) {
            click(main, R.id.filter);
            // The finished option is found inside the showing filter dialog.
            dialogWith(R.id.finished_container).findViewById(R.id.finished_container).performClick();
        }
        // Rows show ids padded to seven digits, so 1 becomes #0000001.
        row(main, String.format("#%07d", id)).performClick();
        CustomerRequestDetailsActivity details = next(CustomerRequestDetailsActivity.class);
        // The details are loaded once no progress dialog is showing.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        return details;
    }

    /** The showing dialog whose own layout holds the view. */
    private static Dialog dialogWith(int id) {
        // The latest dialog must be showing and contain the view, so an earlier or closed dialog
        // is not returned.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pendingRequestIsCancelledWithAReasonOnlyWithinTheAllowedTime() throws Exception {
        request(1);
        // Request 2 is kept for the end of the test, past the cancel window.
        request(10); // customer_time_to_cancel_request is 5 minutes
        CustomerRequestDetailsActivity details = details(1, false);
        TextView cancel = details.findViewById(R.id.finish);
        assertEquals(string(R.string.cancelrequest), text(cancel));
        // Inside the window a countdown shows with the cancel button.
        assertTrue(details.findViewById(R.id.countDown).isShown());
        cancel.performClick();
        // Confirming opens the reasons dialog, whose chosen row and typed notes are sent on close.
        press(dialog(), DialogAction.POSITIVE);
        Dialog reasons = dialogWith(R.id.confirm_and_close_request);
        row(reasons.findViewById(R.id.rv), "The provider is late").performClick();
        ((TextView) reasons.findViewById(R.id.notes)).setText("Waited an hour");
        reasons.findViewById(R.id.confirm_and_close_request).performClick();

        waitFor(() -> text(details.findViewById(R.id.state)).equals(string(R.string.canceled_)));
        assertFalse(cancel.isShown());
        JSONObject cancelled = backend.requests.get(1);
        // Cancelled requests get status 3, the chosen reason's id 2 and the typed note.
        assertEquals(3, cancelled.optInt("status"));
        assertEquals(2, cancelled.optInt("cancel_reasons_id"));
        assertEquals("Waited an hour", cancelled.optString("note"));

        CustomerRequestDetailsActivity late = details(2, false);
        assertEquals(string(R.string.pending), text(late.findViewById(R.id.state)));
        // Request 2, ten minutes old, stays pending and hides its cancel button.
        assertFalse(late.findViewById(R.id.finish).isShown());
    }

    @Test
    public void startedRequestShowsStartedOnceItCanNoLongerBeCancelled() throws Exception {
        // Accepted and started after the window has passed, the request shows the started state.
        request(10).put("status", 1).put("started", 1);
        assertEquals(string(R.string.started), text(details(1, false).findViewById(R.id.state)));
    }

    @Test
    public void finishedRequestIsRatedAndShowsTheRating() throws Exception {
        request(60).put("status", 1).put("started", 1).put("finished", 1);
        // Opened with the finished filter applied.
        CustomerRequestDetailsActivity details = details(1, true);
        TextView rate = details.findViewById(R.id.finish);
        assertEquals(string(R.string.rate_review), text(rate));
        rate.performClick();
        // In the rating dialog, clicking star child index 3 sets a rate of 4, which the screen and
        // backend then show.
        Dialog dialog = dialogWith(R.id.send);
        ((ViewGroup) dialog.findViewById(R.id.ratingBar)).getChildAt(3).performClick();
        ((TextView) dialog.findViewById(R.id.comment)).setText("Spotless");
        dialog.findViewById(R.id.send).performClick();

        // After sending, the my ratings section appears and the rate button is hidden.
        waitFor(() -> details.findViewById(R.id.my_ratings).isShown());
        assertEquals(4, ((RatingBar) details.findViewById(R.id.my_rate)).getCount());
        assertEquals("Spotless", text(details.findViewById(R.id.rate_text)));
        assertFalse(rate.isShown());
        assertEquals(4, backend.requests.get(1).optInt("rate"));
        assertEquals("Spotless", backend.requests.get(1).optString("comment"));
    }
}
