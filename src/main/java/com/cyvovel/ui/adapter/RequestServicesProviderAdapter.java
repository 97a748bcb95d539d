/*
 * Turns a list of expandable groups into RecyclerView rows through the thoughtbot expandable
 * adapter. Group rows are inflated from the collapsed service layout into ServiceViewHolder, and
 * child rows from the service description layout into ServiceViewChildHolder. The Context given at
 * construction goes to every holder, while inflation uses the parent's context.
 */
package com.cyvovel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.ui.adapter.viewholders.ServiceViewChildHolder;
import com.cyvovel.ui.adapter.viewholders.ServiceViewHolder;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class RequestServicesProviderAdapter extends ExpandableRecyclerViewAdapter<ServiceViewHolder, ServiceViewChildHolder> {
    /**
     * Kept only to hand to each new holder; the inflater does not use it.
     */
    Context context;


    public RequestServicesProviderAdapter(List<? extends ExpandableGroup> groups, Context context) {
        // The library base class keeps the group list and works out which flat positions are
        // groups and which are children.
        super(groups);
        this.context = context;

    }

    @Override
    public ServiceViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_service_collapesed, parent, false);
        return new ServiceViewHolder(view, context);
    }

    @Override
    public ServiceViewChildHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_description, parent, false);
        return new ServiceViewChildHolder(view, context);
    }


    @Override
    public void onBindChildViewHolder(ServiceViewChildHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {

    }

    @Override
    public void onGroupCollapsed(int positionStart, int itemCount) {


    }

    @Override
    public void onBindGroupViewHolder(ServiceViewHolder holder, int flatPosition, ExpandableGroup group) {


    }


}
