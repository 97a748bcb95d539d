/*
 * Renders a row of day headers in a RecyclerView through DaysHeaderViewHolder, handing each one
 * its day, the click listener, the selected index and the manage flag. The index and the flag are
 * plain fields set by the owner, so a change reaches visible rows only when they are rebound.
 */
package com.cyvovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.Day;
import com.cyvovel.ui.adapter.viewholders.BaseViewHolder;
import com.cyvovel.ui.adapter.viewholders.DaysHeaderViewHolder;

import java.util.ArrayList;

public class DaysAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private View v = null;
    /**
     * Unlike the other selection indexes in these adapters, this one has no explicit start value,
     * so it defaults to 0, the first position, rather than -1.
     */
    private int selectedIndex;
    private Context context = null;
    private ArrayList<Day> items;
    private ItemClickListener onItemClick = null;
    /**
     * This defaults to false; setManage changes it for rows bound afterwards.
     */
    private boolean isManage;


    public DaysAdapter(Context context, ArrayList<Day> items, ItemClickListener onItemClick) {
        this.context = context;
        this.items = items;
        this.onItemClick = onItemClick;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_date_header, parent, false);
        return new DaysHeaderViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

            ((DaysHeaderViewHolder) holder).setData(context, items.get(position), onItemClick, selectedIndex,isManage);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Returns the index last stored, without checking it against the list size.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setManage(boolean manage) {
        isManage = manage;
    }
}
