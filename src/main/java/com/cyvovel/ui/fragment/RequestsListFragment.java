/*
 * Pages through the user's requests with a filter built from the finished, status, request type
 * and date fields, which the setters fill. A swipe reload always restarts at page 1, which clears
 * the list. Paginate then calls onLoadMore near the bottom to fetch currentPage and append it.
 * Paginate polls isLoading and hasLoadedAllItems to decide when to ask for more. A failed request
 * ends paging until the next refresh. Tapping a row opens a details screen chosen by the user's
 * type, passing the request as JSON.
 */
package com.cyvovel.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.Request;
import com.cyvovel.model.requestModels.RequestFilter;
import com.cyvovel.requests.RequestRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.customer.CustomerRequestDetailsActivity;
import com.cyvovel.ui.activity.service_provider.ServiceProviderRequestDetailsActivity;
import com.cyvovel.ui.adapter.CustomerRequestsAdapter;
import com.paginate.Paginate;

import java.util.ArrayList;

public class RequestsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        Paginate.Callbacks {

    RecyclerView recyclerListSwipe;
    SwipeRefreshLayout srl;
    private TextView txtView;
    private CustomerRequestsAdapter requestsAdapter;
    private ArrayList<Request> itemsList;
    /**
     * This is reported to Paginate through isLoading. It is set when a request starts and cleared
     * only by OnSuccess or OnFail.
     */
    private boolean loadingInProgress;
    private Paginate pager;
    /**
     * It is reset to false at the start of every request, and only OnFail sets it to true, which
     * makes hasLoadedAllItems stop further onLoadMore calls.
     */
    boolean isPaginationFinished = false;
    /**
     * This is the next page for onLoadMore. After page 2 succeeds it becomes 3.
     */
    int currentPage = 1;
    private ImageView profile_image;
    private boolean finished;
    private int requestType;
    private int status = -1;//-1 means notUsed
    private String startDate;
    private String endDate;


    private void findViews(View view) {
        recyclerListSwipe = (RecyclerView) view.findViewById(R.id.rv);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

        txtView = (TextView) view.findViewById(R.id.exchane_points_note);

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        findViews(view);
        txtView.setVisibility(View.GONE);
        itemsList = new ArrayList<>();
        // The adapter gets the user type once, at creation.
        requestsAdapter = new CustomerRequestsAdapter(getActivity(), itemsList, getUser().getType(), new ItemClickListener() {
            @Override
            public void onItemClicked(Object object) {
                // The adapter hands back a Request object, which is serialized with Gson and
                // passed as the activity's argument. Any type other than 1 opens the service
                // provider screen.
                Request r = (Request) object;
                if (getUser().getType() == 1) {
                    //1 customer
                    startActivity(CustomerRequestDetailsActivity.class, getGson().toJson(r));
                } else {
                    startActivity(ServiceProviderRequestDetailsActivity.class, getGson().toJson(r));
                }

            }

            @Override
            public void onItemClicked(int position) {

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerListSwipe.setNestedScrollingEnabled(true);
        recyclerListSwipe.setLayoutManager(linearLayoutManager);
        recyclerListSwipe.setAdapter(requestsAdapter);
        srl.setOnRefreshListener(this);
        txtView.setVisibility(View.GONE);

        // With a threshold of 3, onLoadMore fires when the list is scrolled within 3 items of its
        // end. The extra loading row is shown while isLoading returns true.
        pager = Paginate.with(recyclerListSwipe, this)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .build();

        currentPage = 1;

        onRefresh();
        return view;
    }




    public void getRequests(final int page) {

        // When offline, only the spinner is stopped. The list and the loading flags are left
        // untouched.
        if (isNetworkConnected()) {

            // The spinner appears only for page 1; later pages rely on Paginate's loading row.
            if (page == 1) {

                srl.setRefreshing(true);
            }

            loadingInProgress = true;

            // Resetting this lets paging resume after an earlier failure.
            isPaginationFinished = false;

            RequestFilter filter = new RequestFilter();
            filter.setPage(page);

            // finished defaults to 0. When finished is true it sends 1 and status is skipped
            // entirely. Otherwise status is sent only when it is not -1. For example, finished
            // false and status 2 gives finished=0 and status "2".
            filter.setFinished(0);
            if (finished == true) {

                filter.setFinished(1);

            } else if (status != -1) {

                filter.setStatus("" + status);
            }


            // The request type is always sent as a string, so it is "0" if setRequestType was
            // never called.
            filter.setRequest_type("" + getRequestType());
            Log.i("getRequests", "getRequests: finished=" + finished);
            Log.i("getRequests", "getRequests: status=" + status);
            if (getStartDate() != null) {
                filter.setStart_date(getStartDate());
            }
            if (getEndDate() != null) {
                filter.setEnd_date(getEndDate());
            }
            // The list is emptied before the call so old rows vanish while page 1 loads. OnSuccess
            // clears it again for page 1.
            if (page == 1) {

                itemsList.clear();
                requestsAdapter.notifyDataSetChanged();
            }


            RequestRepository.getInstance(getActivity()).getRequests(

                    filter, new SimpleUiAfterResponse() {
                        @Override
                        public void OnSuccess(Object object) {
                            srl.setRefreshing(false);
                            // This brings the loading row back after a previous failure turned it
                            // off.
                            if (pager != null)
                                pager.setHasMoreDataToLoad(true);
                            if (page == 1) {
                                isPaginationFinished = false;
                                itemsList.clear();
                            }

                            // The next page is derived from the page that was requested rather
                            // than incremented. A repeated success for page 2 still yields 3.
                            currentPage = page + 1;

                            loadingInProgress = false;
                            ArrayList<Request> requests = (ArrayList<Request>) object;

                            itemsList.addAll(requests);

                            requestsAdapter.notifyDataSetChanged();

                        }

                        @Override
                        public void OnFail(Object failMessage) {
                            super.OnFail(failMessage);
                            srl.setRefreshing(false);

                            loadingInProgress = false;

                            // A failure on any page marks everything as loaded. The next onRefresh
                            // clears this at the start of getRequests.
                            isPaginationFinished = true;
                            if (pager != null)
                                pager.setHasMoreDataToLoad(false);

                        }

                        @Override
                        public void OnCachedData(Object obj) {
                            // Cached data is ignored here, so rows come only from OnSuccess.
                            super.OnCachedData(obj);

                        }
                    }

            );


        } else {
            srl.setRefreshing(false);
        }

    }

    @Override
    public void onRefresh() {
        getRequests(1);
    }

    @Override
    public void onLoadMore() {
        // This relies on currentPage having been advanced by the last successful page.
        getRequests(currentPage);
    }

    @Override
    public boolean isLoading() {
        return loadingInProgress;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return isPaginationFinished;
    }

    public boolean getFinished() {
        return finished;
    }

    /**
     * onCreateView already calls onRefresh, so these filter setters affect the first load only if
     * called before the view is created. Otherwise they apply from the next getRequests.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }


    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
