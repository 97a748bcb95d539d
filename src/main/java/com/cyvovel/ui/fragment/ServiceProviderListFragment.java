/*
 * Lists service providers in a RecyclerView, either the user's favourites or all available
 * providers, with pull-to-refresh and page-by-page loading through Paginate. The host sets type,
 * type_, lat and lon before the view is created, because onCreateView calls onRefresh at once and
 * getProviders reads them. Every load goes through getProviders: page 1 re-arms paging and clears
 * the list when the reply arrives, each success appends users and advances currentPage, and an
 * empty page or a failure ends paging. loadingInProgress and isPaginationFinished are the state
 * Paginate polls through isLoading and hasLoadedAllItems. A favourite toggle sends a request to
 * the server and then refreshes the other tab in ServiceProviderListActivity.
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
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.User;
import com.cyvovel.requests.ServiceProvidersRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.ServiceProviderListActivity;
import com.cyvovel.ui.activity.service_provider.ServiceProviderDetailsActivity;
import com.cyvovel.ui.adapter.ServiceProviderAdapter;
import com.paginate.Paginate;

import java.util.ArrayList;

public class ServiceProviderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    /**
     * Only FAVORITE_PROVIDERS is ever compared against type; any other value, AVAILABLE_PROVIDERS
     * included, loads the non-favourite list.
     */
    public static int FAVORITE_PROVIDERS = 1;
    public static int AVAILABLE_PROVIDERS = 2;
    RecyclerView recyclerListSwipe;
    SwipeRefreshLayout srl;
    private ArrayList<User> itemsList;


    private ServiceProviderAdapter adapter;

    private Paginate pager;
    boolean isPaginationFinished = false;
    int currentPage = 1;
    private boolean loadingInProgress;

    private int type;

    private double lat;
    private double lon;
    /**
     * type_ is passed as the repository's type argument and is separate from type, which picks
     * favourites or not.
     */
    private int type_;
    private TextView txtView;

    private void findViews(View view) {
        recyclerListSwipe = (RecyclerView) view.findViewById(R.id.rv);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        txtView = (TextView) view.findViewById(R.id.exchane_points_note);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        findViews(view);
        txtView.setVisibility(View.GONE);
        itemsList = new ArrayList<>();
        adapter = new ServiceProviderAdapter(getActivity(), itemsList, new ItemClickListener() {
            @Override
            public void onItemClicked() {

            }

            @Override
            public void onItemClicked(int position) {
                // Opens the details screen with the tapped provider serialized to JSON by
                // getGson().
                startActivity(ServiceProviderDetailsActivity.class, getGson().toJson(itemsList.get(position)));
            }

            @Override
            public void addToFavorite(int position) {
                super.addToFavorite(position);
                Log.i("favorite", "addToFavorite: ");

                // Sends the provider's id with addFavorite.
                addToFavoriteList(itemsList.get(position).getId());
            }

            @Override
            public void removeFromFavorite(int position) {
                super.removeFromFavorite(position);
                // Removing sends the same addFavorite request with the provider's id as adding
                // does.
                addToFavoriteList(itemsList.get(position).getId());
                Log.i("favorite", "removeFromFavorite: ");

            }

        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerListSwipe.setNestedScrollingEnabled(true);
        recyclerListSwipe.setLayoutManager(linearLayoutManager);
        recyclerListSwipe.setAdapter(adapter);

        srl.setOnRefreshListener(this);
        txtView.setVisibility(View.GONE);
        // Paginate calls onLoadMore when the list scrolls to within 3 items of its end, and it
        // shows a loading row at the bottom while a page is loading.
        pager = Paginate.with(recyclerListSwipe, this)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .build();
        currentPage = 1;
        // Loads page 1 straight away, so the host must have called the setters before this view is
        // created.
        onRefresh();
        return view;
    }

    private void getProviders(final int page, boolean isFavorite) {
        if (isNetworkConnected()) {

            // A refresh re-enables paging that an empty page or a failure had turned off, and it
            // shows the swipe spinner.
            if (page == 1) {
                if (pager != null)
                    pager.setHasMoreDataToLoad(true);
                srl.setRefreshing(true);
            }
            // Marked loading before the request so Paginate does not start a second load while
            // this one is pending.
            loadingInProgress = true;
            isPaginationFinished = false;

            ServiceProvidersRepository.getInstance(getActivity()).getProviders(null, page, getType_(), getLat(), getLon(), isFavorite, -1, new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    srl.setRefreshing(false);
                    Log.i("getProviders", "OnSuccess: ");
                    if (pager != null)
                        pager.setHasMoreDataToLoad(true);
                    // The list is cleared when the reply arrives, not when the request starts, so
                    // old rows stay visible during a refresh.
                    if (page == 1) {
                        isPaginationFinished = false;
                        itemsList.clear();
                    }
                    // Example: page 2 succeeds, currentPage becomes 3, and the next onLoadMore
                    // asks for page 3.
                    currentPage = page + 1;
                    loadingInProgress = false;
                    // The reply must be an ArrayList<User>; any other type throws
                    // ClassCastException at this cast.
                    ArrayList<User> users = (ArrayList<User>) object;

                    if (users.size() > 0) {
                        itemsList.addAll(users);
                        adapter.notifyDataSetChanged();
                    } else {
                        // an empty page means there is nothing more to load
                        loadingInProgress = false;
                        isPaginationFinished = true;
                        if (pager != null)
                            pager.setHasMoreDataToLoad(false);
                    }
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    srl.setRefreshing(false);
                    loadingInProgress = false;
                    // After a failure no more pages load until onRefresh requests page 1 and
                    // re-enables paging.
                    isPaginationFinished = true;
                    if (pager != null)
                        pager.setHasMoreDataToLoad(false);

                    Log.i("getProviders", "OnFail: ");

                }

                @Override
                public void OnCachedData(Object object) {
                    super.OnCachedData(object);
                    // Cached data replaces the whole list, whatever page was asked for.
                    itemsList.clear();
                    ArrayList<User> users = (ArrayList<User>) object;
                    itemsList.addAll(users);
                    adapter.notifyDataSetChanged();

                    Log.i("getProviders", "OnCachedData: ");
                }
            });
        } else {
            // Without a network only the spinner stops; the paging flags keep their current
            // values.
            srl.setRefreshing(false);
        }
    }


    /**
     * After a successful toggle it refreshes the other tab. The host activity must be a
     * ServiceProviderListActivity, or the cast throws.
     */
    private void addToFavoriteList(int id) {
        if (isNetworkConnected()) {
            ServiceProvidersRepository.getInstance(getActivity()).addFavorite(id, new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    // refresh the other tab so it reflects the changed favorite
                    if (getType() == FAVORITE_PROVIDERS) {

                        ((ServiceProviderListActivity) getActivity()).getAllServicesProviders().onRefresh();

                    } else {

                        ((ServiceProviderListActivity) getActivity()).getMyFavoriteFragment().onRefresh();

                    }

                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                }

                @Override
                public void OnCachedData(Object object) {
                    super.OnCachedData(object);

                }
            });
        }
    }

    @Override
    public void onRefresh() {
        if (getType() == FAVORITE_PROVIDERS) {
            getProviders(1, true);
        } else {
            getProviders(1, false);
        }
    }

    @Override
    public void onLoadMore() {
        // Continues from currentPage, which the last successful load set to one past the page it
        // received.
        if (getType() == FAVORITE_PROVIDERS) {
            getProviders(currentPage, true);
        } else {
            getProviders(currentPage, false);
        }
    }

    @Override
    public boolean isLoading() {
        return loadingInProgress;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return isPaginationFinished;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getType_() {
        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }
}
