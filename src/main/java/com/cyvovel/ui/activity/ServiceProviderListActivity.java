/*
 * Two-tab provider list. It creates one ServiceProviderListFragment set to AVAILABLE_PROVIDERS and
 * one set to FAVORITE_PROVIDERS, then passes both to setupTabs with the toolbar and tab titles.
 * The getters return those same two instances.
 */
package com.cyvovel.ui.activity;

import android.os.Bundle;

import com.cyvovel.R;
import com.cyvovel.ui.fragment.ServiceProviderListFragment;

public class ServiceProviderListActivity extends TabsActivity {

    private ServiceProviderListFragment allServicesProviders;
    private ServiceProviderListFragment myFavoriteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setType is called before setupTabs, so each fragment already has its type when the pager
        // first attaches it.
        allServicesProviders = new ServiceProviderListFragment();
        allServicesProviders.setType(ServiceProviderListFragment.AVAILABLE_PROVIDERS);
        myFavoriteFragment = new ServiceProviderListFragment();
        myFavoriteFragment.setType(ServiceProviderListFragment.FAVORITE_PROVIDERS);
        setupTabs(R.string.lbl_service_providers, allServicesProviders, R.string.lbl_all, myFavoriteFragment, R.string.act_favorite);
    }

    public ServiceProviderListFragment getAllServicesProviders() {
        return allServicesProviders;
    }

    public ServiceProviderListFragment getMyFavoriteFragment() {
        return myFavoriteFragment;
    }
}
