/*
 * Shows the available cities in a pull-to-refresh list and returns the one tapped to the caller as
 * JSON under the "city" extra with RESULT_OK, then closes. The list is fetched again on every
 * resume and on every pull, and each successful fetch replaces its contents.
 */
package com.cyvovel.ui.activity.service_provider;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.City;
import com.cyvovel.model.Service;
import com.cyvovel.requests.CityRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.ui.adapter.CityAdapter;

import java.util.ArrayList;

import qiu.niorgai.StatusBarCompat;

public class EditServiceProviderCityActivity
        extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {
    CityAdapter cityAdapter;
    private RecyclerView recyclerListSwipe;
    private ArrayList<City> itemsList;
    private FloatingActionButton fab;
    private ProgressDialog progressdialog;
    private SwipeRefreshLayout swipeRefresh;

    private Service addNewService;

    private void findViews() {
        recyclerListSwipe = (RecyclerView) findViewById(R.id.list);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_service_provider_city);
        findViews();
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.green_colorPrimaryDark));


        itemsList = new ArrayList<City>();

        cityAdapter = new CityAdapter(this, itemsList, new ItemClickListener() {
            @Override
            public void onItemClicked(int position) {

                // return the chosen city as JSON to the caller
                Intent intent = new Intent();
                // The whole City object is serialized with the activity's Gson, so the caller must
                // parse the "city" JSON back into a City.
                intent.putExtra("city", getGson().toJson(itemsList.get(position)));

                setResult(RESULT_OK, intent);
                finish();
            }
        });


        swipeRefresh.setOnRefreshListener(this);

        showBackButton(toolbar);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerListSwipe.setLayoutManager(linearLayoutManager);
        recyclerListSwipe.setAdapter(cityAdapter);
        cityAdapter.notifyDataSetChanged();

    }

    /**
     * The spinner start is posted to the view's queue instead of being set directly. A successful
     * fetch replaces the items, and a null or empty result leaves the list empty; a failure keeps
     * the old items and only stops the spinner.
     */
    private void getCities(int page) {
        if (isNetworkConnected()) {
            {
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
            }

            CityRepository.getInstance(this).getCities(new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    ArrayList<City> list = (ArrayList<City>) object;
                    itemsList.clear();
                    if (list != null && list.size() > 0) {
                        itemsList.addAll(list);
                    }
                    cityAdapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    swipeRefresh.setRefreshing(false);
                    Log.i("getUserServices", "OnFail: ");
                }

                @Override
                public void OnCachedData(Object object) {
                    super.OnCachedData(object);
                    Log.i("getUserServices", "OnCachedData: ");

                }
            });
        } else {
            // Without a network connection no request is made and the spinner is simply stopped.
            swipeRefresh.setRefreshing(false);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Each resume reloads the cities through the same path as a pull-to-refresh.
        onRefresh();
    }


    @Override
    public void onRefresh() {
        getCities(1);
    }
}
