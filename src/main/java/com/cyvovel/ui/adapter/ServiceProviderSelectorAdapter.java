/*
 * Shows one header-style row per User from the service provider header layout. onBindViewHolder
 * passes the user at that position, the context, an ItemClickListener and the fast-service flag to
 * ServiceProviderHeaderViewHolder.setData. The flag is fixed at construction and is the same for
 * every row. Only one view type exists, so every row shares one holder type.
 */
package com.cyvovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.User;
import com.cyvovel.ui.adapter.viewholders.ServiceProviderHeaderViewHolder;

import java.util.ArrayList;

public class ServiceProviderSelectorAdapter extends RecyclerView.Adapter<ServiceProviderHeaderViewHolder> {

    private Context context;
    /**
     * Overwritten on each inflation, holding only the latest row.
     */
    private View v = null;
    private ItemClickListener onItemClick = null;
    private ArrayList<User> items;
    /**
     * Chosen once in the constructor and passed unchanged to every bound row.
     */
    private boolean isFastService;


    public ServiceProviderSelectorAdapter(Context context, boolean isFastService, ArrayList<User> items, ItemClickListener onItemClick) {
        this.context = context;
        this.items = items;
        this.onItemClick = onItemClick;
        this.isFastService=isFastService;

    }

    @Override
    public int getItemViewType(int position) {
        // Defers to RecyclerView.Adapter, whose default returns 0 for every position, so
        // onCreateViewHolder always gets viewType 0.
        return super.getItemViewType(position);
    }

    @Override
    public ServiceProviderHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ServiceProviderHeaderViewHolder viewHolder = null;
        try {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_provider_header, parent, false);
            viewHolder = new ServiceProviderHeaderViewHolder(v, context);
        } catch (Exception e) {
            throw e;
        }
        return viewHolder;


    }

    @Override
    public void onBindViewHolder(ServiceProviderHeaderViewHolder holder, int position) {
        if (holder != null) {
            // Position falls within 0 to items.size() - 1 because getItemCount reports the list
            // size.
            holder.setData(context, items.get(position), onItemClick,isFastService);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
