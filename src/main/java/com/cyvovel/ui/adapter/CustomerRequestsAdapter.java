/*
 * Lists requests in a RecyclerView using item_request rows; CustomerRequestViewHolder receives
 * each request along with the click callback and the user type fixed at construction.
 */
package com.cyvovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.Request;
import com.cyvovel.ui.adapter.viewholders.CustomerRequestViewHolder;

import java.util.ArrayList;

public class CustomerRequestsAdapter extends RecyclerView.Adapter<CustomerRequestViewHolder> {
    private View v = null;
    private Context context = null;
    private ArrayList<Request> items;
    /**
     * This is auto-unboxed from the Integer constructor argument, so passing null throws a
     * NullPointerException when the adapter is built.
     */
    private int userType;
    private OnItemClick onItemClick = null;

    public CustomerRequestsAdapter(Context context, ArrayList<Request> items, Integer type, OnItemClick onItemClick) {
        this.context = context;
        this.items = items;
        this.onItemClick = onItemClick;
        this.userType = type;
    }

    @Override
    public CustomerRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomerRequestViewHolder vh = null;
        try {
            // Rows are inflated with the parent's context, while the stored context goes to the
            // holder.
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_request, parent, false);
            vh = new CustomerRequestViewHolder(v, context);
        } catch (Exception e) {
            throw e;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(CustomerRequestViewHolder holder, int position) {
        // Every bind gives the holder the same userType, because nothing changes it after
        // construction.
        if (holder != null)
            holder.setData(context, items.get(position), onItemClick, userType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
