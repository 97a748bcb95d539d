/*
 * Lists service providers, favorites or all available, for a location, address and vehicle type
 * configured through setters, and lets the user pick one to continue a booking. Fast service mode
 * skips pagination, sends service_type 1 and goes straight to checkout. Otherwise results are
 * paged, service_type is 2 and the user moves on to choosing dates. The server may answer with an
 * ErrorMessage instead of a list, which swaps the list for an empty view holding a localized
 * message and a contact button. onRefresh swaps the list back before reloading.
 */
package com.cyvovel.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.ErrorMessage;
import com.cyvovel.model.ServiceDetails;
import com.cyvovel.model.User;
import com.cyvovel.requests.ServiceProvidersRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.customer.CheckoutServiceActivity;
import com.cyvovel.ui.activity.customer.CustomerCreateNewRequestActivity;
import com.cyvovel.ui.activity.customer.SelectReservationDatesActivity;
import com.cyvovel.ui.adapter.ServiceProviderSelectorAdapter;
import com.cyvovel.utility.LocaleUtils;
import com.paginate.Paginate;

import java.util.ArrayList;

public class SelectServiceProviderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        Paginate.Callbacks {

    /**
     * getType is compared only with FAVORITE_PROVIDERS. Any other value, including
     * AVAILABLE_PROVIDERS or the default 0, loads non-favorites.
     */
    public static int FAVORITE_PROVIDERS = 1;
    public static int AVAILABLE_PROVIDERS = 2;
    RecyclerView recyclerListSwipe;
    SwipeRefreshLayout srl;
    private TextView txtView;
    private ServiceProviderSelectorAdapter adapter;
    private ArrayList<User> itemsList;
    private boolean loadingInProgress;
    private Paginate pager;
    boolean isPaginationFinished = false;
    int currentPage = 1;
    private int type;
    /**
     * This is set through setVehicleType_. It is passed to the repository and copied into the
     * chosen ServiceDetails.
     */
    private int type_;
    /**
     * lat, lon and address are forwarded as they stand to the provider query and into the chosen
     * ServiceDetails.
     */
    private double lat;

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

    private double lon;
    private FrameLayout emptyView;
    private TextView tryAgain;
    private TextView contactUs;
    /**
     * This is read in onCreateView for the adapter's mode and to decide whether a pager exists, so
     * it must be set before the view is created.
     */
    private boolean isFastService = false;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String address;
    private TextView msg;

    private int service_type;

    private void findViews(View view) {
        recyclerListSwipe = (RecyclerView) view.findViewById(R.id.rv);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        emptyView = (FrameLayout) view.findViewById(R.id.empty_view);
        contactUs = (TextView) view.findViewById(R.id.contact_us);
        tryAgain = (TextView) view.findViewById(R.id.try_again);
        txtView = (TextView) view.findViewById(R.id.exchane_points_note);
        msg = (TextView) view.findViewById(R.id.msg);
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview_with_empty_view, container, false);
        findViews(view);
        txtView.setVisibility(View.GONE);
        itemsList = new ArrayList<>();
        // The adapter receives the fast service flag once, at construction.
        adapter = new ServiceProviderSelectorAdapter(getActivity(), isFastService(), itemsList, new ItemClickListener() {
            @Override
            public void onItemClicked(Object object) {
                // The click passes a ServiceDetails object, not one of the User rows, hence this
                // cast.
                ServiceDetails serviceDetails = (ServiceDetails) object;

                // The fragment's query parameters are copied into the details so the next screen
                // receives them inside the JSON argument.
                serviceDetails.setType_(getType_());
                serviceDetails.setLat(getLat());
                serviceDetails.setLon(getLon());
                serviceDetails.setFastService(isFastService());
                serviceDetails.setAddress(getAddress());

                String service = getGson().toJson(serviceDetails);

                if(isFastService){
                    startActivity(CheckoutServiceActivity.class, service);
                }else {
                    startActivity(SelectReservationDatesActivity.class, service);
                }

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerListSwipe.setNestedScrollingEnabled(true);
        recyclerListSwipe.setLayoutManager(linearLayoutManager);
        recyclerListSwipe.setAdapter(adapter);
        srl.setOnRefreshListener(this);
        txtView.setVisibility(View.GONE);

        // In fast service mode pager stays null, so every pager call is guarded. Only page 1 ever
        // loads, because onLoadMore is never triggered.
        if (!isFastService()) {

            pager = Paginate.with(recyclerListSwipe, this)
                    .setLoadingTriggerThreshold(3)
                    .addLoadingListItem(true)
                    .build();
        }

        currentPage = 1;

        // Try again reruns onRefresh, which also hides the empty view and shows the list again.
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        onRefresh();
        return view;
    }


    private void getProviders(final int page, final boolean favorite) {


        if (isNetworkConnected()) {

            // Page 1 switches the loading row back on and shows the spinner.
            if (page == 1) {
                if (pager != null)
                    pager.setHasMoreDataToLoad(true);
                srl.setRefreshing(true);
            }

            loadingInProgress = true;
            isPaginationFinished = false;

            // if fast delivery service_type =1,otherwise service_type=2
            if (isFastService())
                service_type = 1;
            else
                service_type = 2;


            // The favorite flag comes from onRefresh or onLoadMore according to getType.
            ServiceProvidersRepository.getInstance(getActivity()).getProviders(address, page, getType_()
                    , getLat(), getLon(), favorite, service_type, new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {

                    srl.setRefreshing(false);
                    Log.i("getProviders", "OnSuccess: ");
                    // A successful response can carry an ErrorMessage instead of a provider list.
                    if (object instanceof ErrorMessage) {

                        // The list is replaced by the empty view only on page 1. On later pages
                        // the loaded rows stay and only paging stops.
                        if (page == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            srl.setVisibility(View.GONE);
                        }

                        final ErrorMessage errorMessage = (ErrorMessage) object;
                        // A language of "ar" selects the Arabic texts, and any other language
                        // selects the English ones.
                        if (LocaleUtils.getLanguage(getActivity()).equalsIgnoreCase("ar")) {
                            contactUs.setText(errorMessage.getButtonAr() + "");
                            msg.setText(errorMessage.getMessageAr() + "");
                            // In fast service mode the contact button opens the new request screen
                            // with "reserve". Otherwise it opens the ErrorMessage's link in a
                            // viewer through ACTION_VIEW.
                            contactUs.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                            if(isFastService)
                                startActivity(CustomerCreateNewRequestActivity.class, "reserve");
                         else {
                                    String url = errorMessage.getButtonLink();
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                }
                                }
                            });


                        } else {
                            // The English branch matches the Arabic one except for which texts are
                            // shown.
                            contactUs.setText(errorMessage.getButtonEn() + "");
                            msg.setText(errorMessage.getMessageEn() + "");
                            contactUs.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if(isFastService)
                                        startActivity(CustomerCreateNewRequestActivity.class, "reserve");
                                    else {
                                        String url = errorMessage.getButtonLink();
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(url));
                                        startActivity(i);
                                    }
                                }
                            });
                        }


                        // An ErrorMessage on any page ends pagination.
                        loadingInProgress = false;
                        isPaginationFinished = true;
                        if (pager != null)
                            pager.setHasMoreDataToLoad(false);


                    } else {

                        if (pager != null)
                            pager.setHasMoreDataToLoad(true);

                        // currentPage advances even when the returned page turns out to be empty.
                        currentPage = page + 1;

                        loadingInProgress = false;
                        ArrayList<User> serviceProviders = (ArrayList<User>) object;

                        // Unlike the request list, nothing is cleared before the call, so old rows
                        // stay visible during a refresh until page 1 succeeds.
                        if (page == 1) {
                            isPaginationFinished = false;
                            itemsList.clear();
                        }

                        // An empty page ends paging. For example, if page 3 returns 0 providers,
                        // pages 1 and 2 stay and Paginate stops. An empty page 1 also shows the
                        // empty view.
                        if (serviceProviders.size() > 0) {
                            itemsList.addAll(serviceProviders);
                            adapter.notifyDataSetChanged();
                        } else {

                            if (page == 1) {
                                emptyView.setVisibility(View.VISIBLE);
                                srl.setVisibility(View.GONE);
                            }


                            loadingInProgress = false;
                            isPaginationFinished = true;
                            if (pager != null)
                                pager.setHasMoreDataToLoad(false);

                        }

                    }


                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    srl.setRefreshing(false);

                    loadingInProgress = false;

                    isPaginationFinished = true;
                    if (pager != null)
                        pager.setHasMoreDataToLoad(false);

                    // A failure on page 1 shows the empty view with whatever message and buttons
                    // it currently holds.
                    if (page == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                        srl.setVisibility(View.GONE);
                    }

                    Log.i("getProviders", "OnFail: ");
                }

                @Override
                public void OnCachedData(Object obj) {
                    // Cached data replaces the whole list regardless of the page, and leaves the
                    // spinner and loading flags as they are.
                    super.OnCachedData(obj);
                    itemsList.clear();
                    ArrayList<User> serviceProviders = (ArrayList<User>) obj;
                    itemsList.addAll(serviceProviders);
                    adapter.notifyDataSetChanged();
                    Log.i("getProviders", "OnCachedData: ");
                }
            });


        } else {
            srl.setRefreshing(false);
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

    @Override
    public void onRefresh() {

        // The list is made visible and the empty view hidden before fetching, so a retry starts
        // from the list layout.
        srl.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if (getType() == FAVORITE_PROVIDERS) {
            getProviders(1, true);
        } else {
            getProviders(1, false);
        }

    }

    @Override
    public void onLoadMore() {
        // This uses the currentPage set by the last non-error success.
        if (getType() == FAVORITE_PROVIDERS) {
            getProviders(currentPage, true);
        } else {
            getProviders(currentPage, false);
        }
    }

    /**
     * The existing comment's value 1 shows both contact and retry. Any other value hides both
     * buttons and shows the unavailable text.
     */
    private void setEmptyViewContent() {
        //1 active
        if (getUser().getCity().getService() == 1) {
            msg.setText(R.string.you_should_contact_us);
            contactUs.setVisibility(View.VISIBLE);
            tryAgain.setVisibility(View.VISIBLE);
        } else {
            msg.setText(R.string.not_available_in_your_city);
            contactUs.setVisibility(View.GONE);
            tryAgain.setVisibility(View.GONE);
        }
    }


    public int getType_() {
        return type_;
    }

    /**
     * This sets the value that getType_ returns and that is sent with each provider query.
     */
    public void setVehicleType_(int type_) {
        this.type_ = type_;
    }


    public boolean isFastService() {
        return isFastService;
    }

    /**
     * The flag is read in onCreateView and on each load, so it should be set before the view is
     * created.
     */
    public void setFastService(boolean fastService) {
        isFastService = fastService;
    }
}
