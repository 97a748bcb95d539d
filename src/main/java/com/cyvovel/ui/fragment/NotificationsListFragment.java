/*
 * Shows a paged list of notifications with pull-to-refresh and infinite scrolling.
 * getNotifications(page) fetches one page through UserRepository: page 1 replaces the list, later
 * pages are appended, and currentPage keeps the next page to ask for. loadingInProgress and
 * isPaginationFinished are the state Paginate reads back through isLoading and hasLoadedAllItems
 * to decide when to call onLoadMore. Tapping a notification opens a customer or service-provider
 * details screen, chosen by user type, with the notification's car-wash data passed as JSON. User
 * type also picks the toolbar and status-bar colors.
 */
package com.cyvovel.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.Notification;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.customer.CustomerRequestDetailsActivity;
import com.cyvovel.ui.activity.service_provider.ServiceProviderRequestDetailsActivity;
import com.cyvovel.ui.adapter.NotificationAdapter;
import com.cyvovel.utility.LocaleUtils;
import com.paginate.Paginate;

import java.util.ArrayList;

import qiu.niorgai.StatusBarCompat;

public class NotificationsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    RecyclerView recyclerListSwipe;
    SwipeRefreshLayout srl;
    private NotificationAdapter notificationAdapter;
    private ArrayList<Notification> itemsList;
    private Paginate pager;
    private boolean loadingInProgress;
    boolean isPaginationFinished = false;
    /**
     * Next page to request; set to page + 1 after each successful fetch, so a success on page 2
     * makes it 3.
     */
    int currentPage = 1;
    private TextView txtView;
    private Toolbar toolbar;
    private boolean showGreen = false;

    private void findViews(View view) {
        recyclerListSwipe = (RecyclerView) view.findViewById(R.id.rv);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        txtView = (TextView) view.findViewById(R.id.exchane_points_note);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);
        findViews(view);

        // User type 1 uses the default colors, others the green theme
        if (getUser().getType().intValue() == 1) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.green_colorPrimary));
        }

        itemsList = new ArrayList<>();
        // The stored display language is passed to the adapter along with the list it renders.
        String language = LocaleUtils.getPersistedData(getActivity(), LocaleUtils.getDisplayLanguage());
        notificationAdapter = new NotificationAdapter(getActivity(), itemsList, language, new ItemClickListener() {
            @Override
            public void onItemClicked() {

            }

            @Override
            public void onItemClicked(int position) {

            }

            @Override
            public void onItemClicked(Object object) {
                super.onItemClicked(object);
                Notification notification = (Notification) object;
                if (getUser().getType().intValue() == 1) {
                    startActivityFromnNotification(CustomerRequestDetailsActivity.class,
                            getGson().toJson(notification.getCarWashes()));
                } else {
                    startActivityFromnNotification(ServiceProviderRequestDetailsActivity.class,
                            getGson().toJson(notification.getCarWashes()));
                }

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerListSwipe.setNestedScrollingEnabled(true);
        recyclerListSwipe.setLayoutManager(linearLayoutManager);
        recyclerListSwipe.setAdapter(notificationAdapter);
        srl.setOnRefreshListener(this);
        // Paginate calls onLoadMore when the user scrolls within 3 items of the end and adds a
        // loading row while it waits.
        pager = Paginate.with(recyclerListSwipe, this).setLoadingTriggerThreshold(3).addLoadingListItem(true).build();
        currentPage = 1;
        // First load: onRefresh requests page 1, which clears the list and shows the refresh
        // spinner.
        onRefresh();

        return view;
    }


    private void getNotifications(final int page) {
        // When offline, only the spinner stops; the paging flags and currentPage stay as they
        // were.
        if (isNetworkConnected()) {
            if (page == 1) {
                srl.setRefreshing(true);
            }
            // Both flags are set before the request, so Paginate sees a load in progress and does
            // not fire another one while this one is pending.
            loadingInProgress = true;
            isPaginationFinished = false;
            UserRepository.getInstance(getActivity()).getNoficiations(page, new SimpleUiAfterResponse() {
                        @Override
                        public void OnSuccess(Object object) {
                            srl.setRefreshing(false);
                            if (pager != null) {
                                // Paging is turned back on after each success, then turned off
                                // again below if the page came back empty.
                                pager.setHasMoreDataToLoad(true);
                            }
                            // Page 1 is a refresh, so earlier items are dropped before the new
                            // ones are added.
                            if (page == 1) {
                                isPaginationFinished = false;
                                itemsList.clear();
                            }
                            currentPage = (page + 1);
                            loadingInProgress = false;
                            ArrayList<Notification> list = (ArrayList<Notification>) object;
                            // An empty page marks the end of the data: paging stops until a later
                            // call to getNotifications clears isPaginationFinished.
                            if (list.size() > 0) {
                                itemsList.addAll(list);
                                notificationAdapter.notifyDataSetChanged();
                            } else {
                                loadingInProgress = false;
                                isPaginationFinished = true;
                                if (pager != null) {
                                    pager.setHasMoreDataToLoad(false);
                                }
                            }
                        }


                        @Override
                        public void OnFail(Object failMessage) {
                            super.OnFail(failMessage);
                            srl.setRefreshing(false);
                            loadingInProgress = false;
                            // A failure also stops paging; pulling to refresh calls
                            // getNotifications again, which resets the flag.
                            isPaginationFinished = true;
                            if (pager != null) {
                                pager.setHasMoreDataToLoad(false);
                            }
                        }

                        @Override
                        public void OnCachedData(Object object) {
                            super.OnCachedData(object);

                        }
                    }

            );
        } else {
            srl.setRefreshing(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUser().getType().intValue() == 1) {
            StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.colorPrimaryDark));
        } else {
            StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.green_colorPrimaryDark));
        }
    }

    @Override
    public void onRefresh() {
        getNotifications(1);
    }

    @Override
    public void onLoadMore() {
        getNotifications(currentPage);
    }

    @Override
    public boolean isLoading() {
        return loadingInProgress;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return isPaginationFinished;
    }

    public boolean isShowGreen() {
        return showGreen;
    }

    public void setShowGreen(boolean showGreen) {
        this.showGreen = showGreen;
    }
}
