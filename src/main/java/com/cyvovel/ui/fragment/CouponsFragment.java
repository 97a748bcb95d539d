/*
 * Shows coupons in a swipe-to-refresh list that grows page by page through the Paginate library.
 * The pull-to-refresh gesture and the initial load both request page 1, while Paginate calls
 * onLoadMore for currentPage when the user scrolls near the end, checking isLoading and
 * hasLoadedAllItems first. The repository callbacks share loadingInProgress, isPaginationFinished
 * and currentPage with those checks, and append to or replace itemsList, the list the adapter
 * renders.
 */
package com.cyvovel.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.model.Coupon;
import com.cyvovel.requests.PointsRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.adapter.CouponsAdapter;
import com.paginate.Paginate;

import java.util.ArrayList;

public class CouponsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    RecyclerView recyclerListSwipe;
    SwipeRefreshLayout srl;
    boolean isPaginationFinished = false;
    int currentPage = 1;
    private TextView txtView;
    private CouponsAdapter couponsAdapter;
    private ArrayList<Coupon> itemsList;
    private boolean loadingInProgress;
    private Paginate pager;

    private void findViews(View view) {
        recyclerListSwipe = (RecyclerView) view.findViewById(R.id.rv);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        txtView = (TextView) view.findViewById(R.id.exchane_points_note);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        findViews(view);

        itemsList = new ArrayList<>();
        couponsAdapter = new CouponsAdapter(getActivity(), itemsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerListSwipe.setNestedScrollingEnabled(true);
        recyclerListSwipe.setLayoutManager(linearLayoutManager);
        recyclerListSwipe.setAdapter(couponsAdapter);
        srl.setOnRefreshListener(this);
        txtView.setVisibility(View.GONE);

        // Paginate starts a load once the user scrolls within 3 items of the end, and shows an
        // extra loading row while isLoading returns true.
        pager = Paginate.with(recyclerListSwipe, this)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .build();
        // Resets paging before the first request so the view starts from page 1 even when it is
        // recreated on an existing fragment instance.
        currentPage = 1;
        onRefresh();
        return view;
    }

    /**
     * Without a network nothing is requested and only the refresh spinner is stopped;
     * loadingInProgress keeps whatever value it had.
     */
    private void getCouponInformation(final int page) {
        if (isNetworkConnected()) {
            if (page == 1) {
                srl.setRefreshing(true);
            }
            loadingInProgress = true;
            // Cleared before the call so an earlier failure does not stop Paginate from asking
            // again.
            isPaginationFinished = false;
            PointsRepository.getInstance(getActivity()).getCopouns(page, new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    srl.setRefreshing(false);
                    if (pager != null)
                        pager.setHasMoreDataToLoad(true);
                    // A first page replaces the list rather than appending to it, so
                    // pull-to-refresh does not duplicate rows.
                    if (page == 1) {
                        isPaginationFinished = false;
                        itemsList.clear();
                    }
                    // Next page to request: a successful page 2 sets currentPage to 3 for the
                    // following onLoadMore.
                    currentPage = page + 1;
                    loadingInProgress = false;
                    ArrayList<Coupon> list = (ArrayList<Coupon>) object;
                    itemsList.addAll(list);
                    couponsAdapter.notifyDataSetChanged();
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    srl.setRefreshing(false);
                    loadingInProgress = false;
                    // Any failure ends paging: hasLoadedAllItems turns true and the pager stops
                    // asking until a refresh clears the flag.
                    isPaginationFinished = true;
                    if (pager != null)
                        pager.setHasMoreDataToLoad(false);
                }

                @Override
                public void OnCachedData(Object object) {
                    super.OnCachedData(object);
                    itemsList.clear();
                    ArrayList<Coupon> list = (ArrayList<Coupon>) object;
                    itemsList.addAll(list);
                    couponsAdapter.notifyDataSetChanged();
                }
            });
        } else {
            srl.setRefreshing(false);
        }
    }


    @Override
    public void onRefresh() {
        getCouponInformation(1);
    }

    @Override
    public void onLoadMore() {
        getCouponInformation(currentPage);
    }

    @Override
    public boolean isLoading() {
        return loadingInProgress;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return isPaginationFinished;
    }
}
