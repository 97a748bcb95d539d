/*
 * Lists coupons in a RecyclerView with two row layouts: used or expired coupons get the expired
 * layout and all others get the regular one, and CopounViewHolder binds both.
 */
package com.cyvovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.model.Coupon;
import com.cyvovel.ui.adapter.viewholders.CopounViewHolder;

import java.util.ArrayList;

public class CouponsAdapter extends RecyclerView.Adapter<CopounViewHolder> {
    private View v = null;
    private Context context = null;
    private ArrayList<Coupon> items;
    /**
     * These are view type codes that are only compared with each other inside this adapter.
     */
    private static int EXPIRED = 50505;
    private static int NOTEXIRED = 60606;


    public CouponsAdapter(Context context, ArrayList<Coupon> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Both flags are compared as strings, ignoring case, against "1", and both must be
        // non-null. Example: isUsed "0" with isExpired "1" yields EXPIRED, so the row uses
        // item_expired_copoun.
        return items.get(position).getIsUsed().equalsIgnoreCase("1") || items.get(position).getIsExpired().equalsIgnoreCase("1") ? EXPIRED
                : NOTEXIRED;
    }

    @Override
    public CopounViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CopounViewHolder vh = null;
        try {
            if (viewType == NOTEXIRED) {
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_my_copoun, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_expired_copoun, parent, false);
            }

            // One holder class serves both layouts, so only the inflated view differs between the
            // two types.
            vh = new CopounViewHolder(v, context);
        } catch (Exception e) {
            throw e;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(CopounViewHolder holder, int position) {
        if (holder != null)
            holder.setData(context, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
