/*
 * Shows a list of cities in a RecyclerView, each row inflated from item_city and filled by
 * CityViewHolder with its city and a shared click listener.
 */
package com.cyvovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.City;
import com.cyvovel.ui.adapter.viewholders.CityViewHolder;

import java.util.ArrayList;

public class CityAdapter extends RecyclerView.Adapter<CityViewHolder> {
    private View v = null;
    private Context context = null;
    private ArrayList<City> items;
    ItemClickListener itemClickListener;


    public CityAdapter(Context context, ArrayList<City> itemsList, ItemClickListener itemClickListener) {
        this.context = context;
        // The list is kept by reference, so later changes to it reach the screen only after the
        // caller notifies the adapter.
        items = itemsList;
        this.itemClickListener = itemClickListener;
    }



    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CityViewHolder vh = null;
        // Any failure from inflation or holder construction is rethrown unchanged to the
        // RecyclerView.
        try {
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_city, parent, false);
            vh = new CityViewHolder(v, context);
        } catch (Exception e) {
            throw e;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        // Binding passes the stored context, not the parent's, together with the listener that the
        // holder wires to the row.
        if (holder != null)
            holder.setData(context, items.get(position),itemClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
