/*
 * Drives an expandable RecyclerView whose groups are ServiceDetails and whose children are the
 * ServiceDescription entries of each group. Group rows get the group, the click listener, whether
 * to show a request button, a user id and the fast-service flag. Child rows get their description,
 * the same listener and the flag. Both binds cast the group, so every group passed in must be a
 * ServiceDetails or binding throws ClassCastException. The listener and user id can be replaced
 * later through setters.
 */
package com.cyvovel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.ServiceDescription;
import com.cyvovel.model.ServiceDetails;
import com.cyvovel.ui.adapter.viewholders.ServiceViewChildHolder;
import com.cyvovel.ui.adapter.viewholders.ServiceViewHolder;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ServicesDetailsAdapter extends ExpandableRecyclerViewAdapter<ServiceViewHolder, ServiceViewChildHolder> {
    Context context;
    private ItemClickListener onItemClick;
    /**
     * Fixed at construction; every group row receives the same value.
     */
    boolean showRequestButton;
    private boolean isFastService;
    private int user_id;


    public ServicesDetailsAdapter(List<? extends ExpandableGroup> groups, Context context, boolean showRequestButton, int user_Id, ItemClickListener onItemClick,boolean isFastService) {
        super(groups);
        this.context = context;
        this.onItemClick = onItemClick;
        this.showRequestButton = showRequestButton;
        this.user_id = user_Id;
        this.isFastService=isFastService;

    }

    @Override
    public ServiceViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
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
        // childIndex counts from 0 within one group, so a group with three descriptions is asked
        // for indexes 0, 1 and 2.
        ServiceDescription description = ((ServiceDetails) group).getItems().get(childIndex);
        holder.setData(context,  description, onItemClick, isFastService);
    }

    @Override
    public void onBindGroupViewHolder(ServiceViewHolder holder, int flatPosition, ExpandableGroup group) {
        // Reads the listener and user id through the getters, so values set by the setters reach
        // every group row bound afterwards.
        holder.setData(context, (ServiceDetails) group, getOnItemClick(), showRequestButton, getUser_id(),isFastService);

    }

    public ItemClickListener getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(ItemClickListener onItemClick) {
        // Only rows bound after this call get the new listener; rows already on screen keep the
        // old one until they are rebound.
        this.onItemClick = onItemClick;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        // Like the listener, this reaches only group rows bound after the change.
        this.user_id = user_id;
    }




}
