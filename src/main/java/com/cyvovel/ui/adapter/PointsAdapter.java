/*
 * Lists points entries in a RecyclerView, with each item_point row filled by PointViewHolder from
 * one PointsInformation record and no click handling.
 */
package com.cyvovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.model.PointsInformation;
import com.cyvovel.ui.adapter.viewholders.PointViewHolder;

import java.util.ArrayList;

public class PointsAdapter extends RecyclerView.Adapter<PointViewHolder> {
    private View v = null;
    private Context context = null;
    private ArrayList<PointsInformation> items;


    public PointsAdapter(Context context, ArrayList<PointsInformation> items) {
        this.context = context;
        // The list is stored by reference, so its size at each getItemCount call sets the row
        // count.
        this.items = items;
    }

    @Override
    public PointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PointViewHolder vh = null;
        // Exceptions from inflation or the holder's constructor propagate unchanged.
        try {
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_point, parent, false);
            vh = new PointViewHolder(v, context);
        } catch (Exception e) {
            throw e;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(PointViewHolder holder, int position) {
        // Binding passes the stored context rather than the parent's.
        if (holder != null)
            holder.setData(context, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
