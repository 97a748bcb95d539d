/*
 * Lists reasons in a RecyclerView with ReasonViewHolder, passing each one its reason, the click
 * callback and the current selected index. setSelectedIndex only stores the index, so visible rows
 * reflect a new value after they are rebound.
 */
package com.cyvovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.Reason;
import com.cyvovel.ui.adapter.viewholders.BaseViewHolder;
import com.cyvovel.ui.adapter.viewholders.ReasonViewHolder;

import java.util.ArrayList;

public class ReasonsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private View v = null;
    /**
     * The starting value -1 lies outside every valid position until the owner sets an index.
     */
    private int selectedIndex = -1;
    private Context context = null;
    private ArrayList<Reason> items;
    private OnItemClick onItemClick = null;


    public ReasonsAdapter(Context context, ArrayList<Reason> items, OnItemClick onItemClick) {
        this.context = context;
        this.items = items;
        this.onItemClick = onItemClick;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from item_manage_booking_time, the same layout
        // ManageBookingTimesAdapter uses, and wrapped in ReasonViewHolder.
        v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_manage_booking_time, parent, false);
        return new ReasonViewHolder(v, context);
    }

    /**
     * The cast is always valid because ReasonViewHolder is the only holder this adapter creates.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        ((ReasonViewHolder) holder).setData(context, items.get(position), onItemClick, selectedIndex);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
