/*
 * Lists the packages available for a city and car size, both read from intent extras. The list is
 * fetched through PackagesRepository on every onResume and on each swipe-to-refresh. Cached and
 * fresh results both replace the contents of the shared itemsList that PackageAdapter displays.
 * Tapping a row serializes that package to JSON and opens PackagesDetailsActivity.
 */
package com.cyvovel.ui.activity.customer;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.Package;
import com.cyvovel.requests.PackagesRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.ui.adapter.PackageAdapter;

import java.util.ArrayList;

import qiu.niorgai.StatusBarCompat;

public class SelectPackageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Filter values read from the extras in onCreate; Bundle.getInt gives 0 for a missing key.
     */
    int car_size;
    int city_id;

    PackageAdapter packageAdapter;


    /**
     * The same list instance is handed to the adapter, so results must be applied with clear and
     * addAll rather than by assigning a new list, or the adapter would keep showing the old one.
     */
    private ArrayList<Object> itemsList;

    private RecyclerView recyclerListSwipe;
    private SwipeRefreshLayout swiperefreshLayout;
    private FloatingActionButton fab;


    private void findViews() {
        recyclerListSwipe = (RecyclerView) findViewById(R.id.list);
        swiperefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        swiperefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_package);

        findViews();

        // Only when there is no "param" extra do the status bar and toolbar get the primary
        // colors; otherwise the layout's own colors remain.
        if (!getIntent().hasExtra("param")) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        city_id = getIntent().getExtras().getInt("city_id");
        car_size = getIntent().getExtras().getInt("car_size");

        itemsList = new ArrayList<>();
        packageAdapter = new PackageAdapter(this, itemsList, new ItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The clicked item is converted back to JSON with Gson so the details screen can
                // parse it.
                startActivity(PackagesDetailsActivity.class, getGson().toJson(itemsList.get(position)), "demo");
            }
        });


        showBackButton(toolbar);
        //setup list settings
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        recyclerListSwipe.setLayoutManager(manager);
        recyclerListSwipe.setAdapter(packageAdapter);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here reloads the list on the first start after onCreate and each time the
        // screen returns to the foreground.
        onRefresh();

    }

    private void getAllPackages() {
        if (isNetworkConnected()) {
            swiperefreshLayout.setRefreshing(true);
            PackagesRepository.getInstance(this).getPackages(car_size,
                    city_id, new SimpleUiAfterResponse() {
                        @Override
                        public void OnSuccess(Object object) {
                            swiperefreshLayout.setRefreshing(false);
                            SelectPackageActivity.this.itemsList.clear();
                            // The cast assumes the repository delivers an ArrayList of Package.
                            ArrayList<Package> list = (ArrayList<Package>) object;
                            SelectPackageActivity.this.itemsList.addAll(list);
                            packageAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void OnFail(Object failMessage) {
                            super.OnFail(failMessage);
                            swiperefreshLayout.setRefreshing(false);
                        }

                        // Cached data fills the list the same way but leaves the spinner running;
                        // only OnSuccess or OnFail turn it off.
                        @Override
                        public void OnCachedData(Object object) {

                            super.OnCachedData(object);
                            SelectPackageActivity.this.itemsList.clear();
                            ArrayList<Package> list = (ArrayList<Package>) object;
                            SelectPackageActivity.this.itemsList.addAll(list);
                            packageAdapter.notifyDataSetChanged();

                        }

                    });
        } else {
            // When offline the spinner is stopped and the current list is kept unchanged.
            swiperefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        getAllPackages();
    }
}
