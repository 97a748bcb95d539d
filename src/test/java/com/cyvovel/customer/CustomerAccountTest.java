/*
 * Exercises the account screens for the signed-in seed customer against the backend maps:
 * exchanging points for a coupon, favouring a provider and opening its details, rebinding provider
 * rows, editing profile, password and mobile, and listing payment history. Each test launches its
 * screen directly, acts on rows found by their shown text, and checks both the screen and the
 * stored users, favourites, coupons and codes.
 */
package com.cyvovel.customer;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvovel.R;
import com.cyvovel.ui.activity.PaymentHistoryActivity;
import com.cyvovel.ui.activity.ServiceProviderListActivity;
import com.cyvovel.ui.activity.VerifyMobileNumberActivity;
import com.cyvovel.ui.activity.customer.CustomerEditProfileActivity;
import com.cyvovel.ui.activity.customer.CustomerPointsActivity;
import com.cyvovel.ui.activity.service_provider.ServiceProviderDetailsActivity;
import com.whinc.widget.ratingbar.RatingBar;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C7, C8, C9, C10: the account tab's screens. */
public class CustomerAccountTest extends CustomerTestCase {

    @Test
    public void pointsTurnIntoACouponListedInMyCoupons() {
        CustomerPointsActivity points = launch(CustomerPointsActivity.class);
        // The seed customer starts with 300 points; this coupon costs 100 and is worth 10, so the
        // exchange leaves 200 on screen and in the backend.
        assertEquals(string(R.string.user_points, "300"), text(points.findViewById(R.id.points)));
        row(points, "10 SAR discount coupon").performClick();
        MaterialDialog ask = dialog();
        // The confirm dialog names the discount first and the cost second.
        assertEquals(string(R.string.ask_for_exchange, "10", "100"), content(ask));
        press(ask, DialogAction.POSITIVE);

        waitFor(() -> text(points.findViewById(R.id.points)).equals(string(R.string.user_points, "200")));
        assertEquals(200, backend.users.get(1).optInt("points"));
        ((ViewPager) points.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The pager's second page lists coupons, and the backend's first coupon code must show
        // there; row waits for it.
        row(points, backend.coupons.get(0).optString("code"));
    }

    @Test
    public void favouredProviderShowsInTheFavouritesTab() throws Exception {
        // Adds a service to provider 2 and rates it 4, so the details below have a fourth service
        // and four stars to check.
        backend.addService(2, "Polish", "120", 1);
        backend.users.get(2).put("rate", 4);
        ServiceProviderListActivity providers = launch(ServiceProviderListActivity.class);
        row(providers, "Sparkle Car Wash").findViewById(R.id.favorite_container).performClick();
        // The favourite tap must reach the backend before the favourites tab is checked, and the
        // stored entry names provider 2.
        waitFor(() -> backend.favorites.size() == 1);
        assertEquals(2, backend.favorites.get(0).optInt("provider_id"));

        ((ViewPager) providers.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The favourites fragment on the second page must list the provider with its checkbox
        // ticked.
        View favourites = providers.getMyFavoriteFragment().getView();
        waitFor(() -> withText(favourites, "Sparkle Car Wash") != null);
        View row = ((RecyclerView) favourites.findViewById(R.id.rv)).getChildAt(0);
        assertTrue(((AppCompatCheckBox) row.findViewById(R.id.fav_checkbox)).isChecked());

        // the details list each service; with one's description open, the rows below still show their own services
        row.performClick();
        ServiceProviderDetailsActivity details = next(ServiceProviderDetailsActivity.class);
        // The provider's stored rate of 4 shows as a count of four stars.
        assertEquals(4, ((RatingBar) details.findViewById(R.id.ratingBar)).getCount());
        RecyclerView services = details.findViewById(R.id.rv);
        row(details, "Exterior wash").performClick();
        // Waits for four adapter items before scrolling to the last position, so the Polish row is
        // bound while another service's description is open.
        waitFor(() -> services.getAdapter().getItemCount() == 4);
        services.scrollToPosition(3);
        row(details, "Polish");
    }

    @Test
    public void providerRowBoundAgainShowsNoEarlierPictures() {
        ServiceProviderListActivity providers = launch(ServiceProviderListActivity.class);
        View row = row(providers, "Sparkle Car Wash");
        ImageView logo = row.findViewById(R.id.profile_image), cover = row.findViewById(R.id.coverPhoto);
        // what the row shows after a provider with a logo and a cover; Sparkle has neither
        logo.setImageDrawable(new ColorDrawable(Color.RED));
        cover.setImageDrawable(new ColorDrawable(Color.RED));
        // onRefresh reloads the list so the same row views are bound again; the wait ends only
        // when both drawables are null.
        providers.getAllServicesProviders().onRefresh();
        waitFor(() -> logo.getDrawable() == null && cover.getDrawable() == null);
    }

    @Test
    public void profileNamePasswordAndMobileChange() throws Exception {
        CustomerEditProfileActivity edit = launch(CustomerEditProfileActivity.class);
        assertEquals("Sara Customer", text(edit.findViewById(R.id.full_name)));
        type(edit, R.id.full_name, "Sara Q");
        type(edit, R.id.email, "sara@example.com");
        // Saving name and email shows a success dialog and writes both fields to user 1 in the
        // backend.
        click(edit, R.id.save_info);
        MaterialDialog done = dialog();
        assertEquals(string(R.string.profile_edited_successfully), content(done));
        done.dismiss();
        JSONObject me = backend.users.get(1);
        assertEquals("Sara Q", me.optString("full_name"));
        assertEquals("sara@example.com", me.optString("email"));

        type(edit, R.id.current_password, "123456");
        type(edit, R.id.new_password, "654321");
        type(edit, R.id.new_password_confirmation, "654321");
        click(edit, R.id.save_password);
        done = dialog();
        assertEquals(string(R.string.profile_password_changed), content(done));
        done.dismiss();
        // Logging in through the API with the new password shows the change was stored.
        assertTrue(post("api/v1/customers/login", "mobile=966500000001&password=654321").getBoolean("status"));

        type(edit, R.id.mobile_number, "500000099");
        // A new mobile goes through verification, and the code is issued for 966 followed by the
        // nine typed digits.
        click(edit, R.id.save_mobile);
        VerifyMobileNumberActivity verify = next(VerifyMobileNumberActivity.class);
        type(verify, R.id.txt_pin_entry, backend.codeFor("966500000099"));
        click(verify, R.id.verify);
        assertEquals(string(R.string.verified_successfully), content(dialog()));
        assertEquals("966500000099", me.optString("mobile"));

        // a leading 0 after 966 is dropped, and only there
        type(edit, R.id.mobile_number, "0596601234");
        // Ten digits starting with 0: the 0 is dropped, so 0596601234 gives 966596601234, and the
        // 966 inside the number is kept.
        click(edit, R.id.save_mobile);
        next(VerifyMobileNumberActivity.class);
        assertTrue(backend.codeFor("966596601234") != null);
    }

    @Test
    public void paymentHistoryListsItsRows() {
        PaymentHistoryActivity history = launch(PaymentHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.list);
        // More than one child means the header row plus at least one payment row.
        waitFor(() -> list.getChildCount() > 1);
        // The first child is the header showing the service label, and the second is a data row
        // with a service name.
        assertTrue(withText(list.getChildAt(0), string(R.string.lbl_service)) != null);
        assertTrue(list.getChildAt(1).findViewById(R.id.service_name) != null);
    }
}
