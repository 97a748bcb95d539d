/*
 * Shows a pull-to-refresh list of points entries fetched from PointsRepository. onCreateView
 * builds the list around itemsList and starts the first load itself. Each load, whether from
 * cached or fresh data, replaces the whole list and does not append pages.
 */
package com.cyvovel.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.model.PointsInformation;
import com.cyvovel.requests.PointsRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.adapter.PointsAdapter;

import java.util.ArrayList;

public class PointsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerListSwipe;
    SwipeRefreshLayout srl;
    private PointsAdapter pointsAdapter;
    /**
     * The adapter is built with this same list object, and the callbacks change it in place and
     * then notify. Reassigning it after onCreateView would disconnect it from what is shown.
     */
    private ArrayList<PointsInformation> itemsList;

    int currentPage = 1;

    private void findViews(View view) {
        recyclerListSwipe = (RecyclerView) view.findViewById(R.id.rv);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        findViews(view);
        itemsList = new ArrayList<>();
        pointsAdapter = new PointsAdapter(getActivity(), itemsList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerListSwipe.setNestedScrollingEnabled(true);
        recyclerListSwipe.setLayoutManager(linearLayoutManager);
        recyclerListSwipe.setAdapter(pointsAdapter);
        srl.setOnRefreshListener(this);
        // Calling onRefresh directly does the first load at creation. The spinner is turned on
        // inside getPointsInformation, so nothing else is needed here.
        onRefresh();
        return view;
    }


    private void getPointsInformation() {

        // Only OnSuccess and OnFail turn the spinner off. OnCachedData fills the list but leaves
        // the spinner running.
        srl.setRefreshing(true);
        PointsRepository.getInstance(this.getActivity()).getPointsInformations(new SimpleUiAfterResponse() {
            @Override
            public void OnSuccess(Object object) {
                srl.setRefreshing(false);
                // Clearing and then calling addAll replaces the contents. If both a cached and a
                // fresh result arrive, the list ends up holding whichever came last.
                itemsList.clear();
                // This is an unchecked cast, so the repository must deliver an ArrayList of
                // PointsInformation here or a ClassCastException follows.
                ArrayList<PointsInformation> points = (ArrayList<PointsInformation>) object;
                itemsList.addAll(points);
                pointsAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnFail(Object failMessage) {
                super.OnFail(failMessage);
                srl.setRefreshing(false);

            }

            @Override
            public void OnCachedData(Object obj) {
                super.OnCachedData(obj);
                itemsList.clear();
                ArrayList<PointsInformation> points = (ArrayList<PointsInformation>) obj;
                itemsList.addAll(points);
                pointsAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onRefresh() {
        getPointsInformation();
    }
}
