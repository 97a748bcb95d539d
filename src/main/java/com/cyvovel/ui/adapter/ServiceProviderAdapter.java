/*
 * Shows one row per User in a RecyclerView using the service provider layout. onCreateViewHolder
 * inflates a row and wraps it in ServiceProviderViewHolder. onBindViewHolder then passes the user
 * at that position, the context and the click callback to the holder's setData. The list is stored
 * by reference, not copied.
 */
package com.cyvovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.User;
import com.cyvovel.ui.adapter.viewholders.ServiceProviderViewHolder;

import java.util.ArrayList;

public class ServiceProviderAdapter extends RecyclerView.Adapter<ServiceProviderViewHolder> {

    private Context context;
    /**
     * Overwritten on every inflation, so it only ever refers to the most recently created row.
     */
    private View v = null;
    private OnItemClick onItemClick = null;
    private ArrayList<User> items;


    public ServiceProviderAdapter(Context context, ArrayList<User> items, OnItemClick onItemClick) {
        this.context = context;
        this.items = items;
        this.onItemClick = onItemClick;

    }


    @Override
    public ServiceProviderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ServiceProviderViewHolder viewHolder = null;
        try {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_provider, parent, false);
            viewHolder = new ServiceProviderViewHolder(v, context);
        } catch (Exception e) {
            throw e;
        }
        return viewHolder;


    }

    @Override
    public void onBindViewHolder(ServiceProviderViewHolder holder, int position) {
        if (holder != null) {
            // RecyclerView only asks for positions from 0 to getItemCount() - 1, so get() stays
            // within the list.
            holder.setData(context, items.get(position), onItemClick);
        }

    }

    @Override
    public int getItemCount() {
        // Read live from the list, so changes to it must be followed by a notify call before
        // RecyclerView sees them.
        return items.size();
    }


}
