/*
 * Shows the user's point total above two tabs, points exchange and coupons. After a conversion it
 * reloads the user data, then refreshes both the total and the coupons list.
 */
package com.cyvovel.ui.activity.customer;

import android.os.Bundle;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.TabsActivity;
import com.cyvovel.ui.fragment.CouponsFragment;
import com.cyvovel.ui.fragment.PointsFragment;

public class CustomerPointsActivity extends TabsActivity {

    private TextView points;
    /**
     * Kept as a field so getUserData can refresh the same fragment instance that was handed to the
     * tabs.
     */
    private CouponsFragment couponsFragment = new CouponsFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTabs(R.string.lbl_my_points, new PointsFragment(), R.string.account_tab_exchange, couponsFragment, R.string.account_tab_coupons);
        points = findViewById(R.id.points);
        setPoints();
    }

    private void setPoints() {
        // Reads the total from the stored current user, so it shows whatever user data is stored
        // at the moment of the call.
        points.setText(getString(R.string.user_points, "" + getCurrentUser().getPoints()));
    }

    // called by PointViewHolder after a conversion
    public void getUserData() {
        UserRepository.getInstance(this).getUserData(new SimpleUiAfterResponse() {
            @Override
            public void OnSuccess(Object object) {
                // Runs only on success; the total is read again from the stored user and the
                // coupons list reloads.
                setPoints();
                couponsFragment.onRefresh();
            }
        });
    }
}
