/*
 * Lists booking times in a RecyclerView, binding each through BookingTimeViewHolder with the
 * current selected index and day. The owner sets these with setSelectedIndex and setDay. Both
 * setters only store the value, so rows already on screen keep their old state until they are
 * rebound, for example after notifyDataSetChanged.
 */
package com.cyvovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.BookingTime;
import com.cyvovel.model.Day;
import com.cyvovel.ui.adapter.viewholders.BaseViewHolder;
import com.cyvovel.ui.adapter.viewholders.BookingTimeViewHolder;

import java.util.ArrayList;

public class DatesAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private View v = null;
    /**
     * The starting value -1 lies outside every valid position until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    private Context context = null;
    private ArrayList<BookingTime> items;
    private OnItemClick onItemClick = null;
    /**
     * This stays null until setDay is called, and binding passes null to the holder in that case.
     */
    private Day day;


    public DatesAdapter(Context context, ArrayList<BookingTime> items, OnItemClick onItemClick) {
        this.context = context;
        this.items = items;
        this.onItemClick = onItemClick;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_date, parent, false);
        // Only this holder type is created, so the cast in onBindViewHolder always holds.
        return new BookingTimeViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        ((BookingTimeViewHolder) holder).setData(context, items.get(position), onItemClick, selectedIndex,getDay());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setDay(Day day) {
        this.day = day;
    }

    public Day getDay() {
        return day;
    }
}
