/*
 * Lists the customer's packages in a swipe-to-refresh list that reloads on every resume, including
 * the first one after onCreate. A repository call fills one list in place, and both the adapter
 * and the item-click handler read that list. Tapping an item opens the details screen with that
 * package as JSON, and a separate button opens the new-package flow.
 */
package com.cyvovel.ui.activity.customer;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.CustomerPackage;
import com.cyvovel.requests.PackagesRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.ui.adapter.PackageAdapter;

import java.util.ArrayList;

import qiu.niorgai.StatusBarCompat;

public class PackagesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerListSwipe;
    private ArrayList<Object> itemsList;
    PackageAdapter packageAdapter;
    private SwipeRefreshLayout swiperefreshLayout;
    private FloatingActionButton fab;

    private void findViews() {

        recyclerListSwipe = findViewById(R.id.list);
        swiperefreshLayout = findViewById(R.id.swipeRefresh);
        fab = findViewById(R.id.fab);
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_packages);
        findViews();

        if (!getIntent().hasExtra("param")) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        // This instance is passed to the adapter; later loads clear and refill it instead of
        // creating a new list.
        itemsList = new ArrayList<>();
        packageAdapter = new PackageAdapter(this, itemsList, new ItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // position indexes itemsList directly, so the adapter's positions must match the
                // list order.
                startActivity(PackagesDetailsActivity.class, getGson().toJson(itemsList.get(position)), "customer_package");
            }
        });
        findViewById(R.id.new_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(NewPackageActivity.class);
            }
        });

        showBackButton(toolbar);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerListSwipe.setLayoutManager(linearLayoutManager);
        recyclerListSwipe.setAdapter(packageAdapter);
        // The list is still empty here; data arrives from the refresh that onResume starts.
        packageAdapter.notifyDataSetChanged();
        swiperefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing here reloads data on every return to this screen, such as coming back from
        // NewPackageActivity.
        onRefresh();

    }

    private void getCustomerPackages() {

        if (isNetworkConnected()) {
            // The spinner is shown before the request; success or failure stops it, while cached
            // data fills the list without stopping it.
            swiperefreshLayout.setRefreshing(true);
            PackagesRepository.getInstance(this).getCustomerPackages(new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    swiperefreshLayout.setRefreshing(false);
                    itemsList.clear();
                    // Unchecked cast: the callback's object is assumed to be a list of
                    // CustomerPackage.
                    ArrayList<CustomerPackage> list = (ArrayList<CustomerPackage>) object;
                    itemsList.addAll(list);
                    packageAdapter.notifyDataSetChanged();
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    swiperefreshLayout.setRefreshing(false);
                }

                @Override
                public void OnCachedData(Object object) {
                    super.OnCachedData(object);
                    // Cached results replace the list the same way fresh ones do, and a later
                    // success replaces them again.
                    itemsList.clear();
                    ArrayList<CustomerPackage> list = (ArrayList<CustomerPackage>) object;
                    itemsList.addAll(list);
                    packageAdapter.notifyDataSetChanged();
                }
            });

        } else {
            // Offline, the list keeps its previous contents and only the spinner is stopped.
            swiperefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onRefresh() {
        getCustomerPackages();
    }
}
