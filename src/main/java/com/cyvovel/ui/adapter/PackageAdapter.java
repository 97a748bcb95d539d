/*
 * Lists packages in a single RecyclerView row style from a mixed list of plain Package objects and
 * CustomerPackage wrappers. Plain packages are bound directly with the flag false. For wrapped
 * ones, the wrapper's creation time and status are first copied onto the inner package, which is
 * then bound with the flag true.
 */
package com.cyvovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.CustomerPackage;
import com.cyvovel.model.Package;
import com.cyvovel.ui.adapter.viewholders.BaseViewHolder;
import com.cyvovel.ui.adapter.viewholders.PackageItemViewHolder;

import java.util.ArrayList;

public class PackageAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private View v = null;
    private Context context = null;
    /**
     * The list is typed as Object so both kinds fit in it; any element that is neither kind raises
     * a ClassCastException when bound.
     */
    private ArrayList<Object> items;
    private OnItemClick onItemClick = null;

    public PackageAdapter(Context context, ArrayList<Object> items, OnItemClick onItemClick) {
        this.context = context;
        this.items = items;
        this.onItemClick = onItemClick;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_package, parent, false);
        return new PackageItemViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Entries that are not a Package are cast to CustomerPackage. The copy into the inner
        // Package is redone on every bind and stays on that object after the row is recycled.
        if (items.get(position) instanceof Package)
            ((PackageItemViewHolder) holder).setData(context, (Package) items.get(position), onItemClick, false);
        else {
            ((CustomerPackage) items.get(position)).getPackage().setCreatedAt(((CustomerPackage) items.get(position)).getCreatedAt());
            ((CustomerPackage) items.get(position)).getPackage().setStatus(((CustomerPackage) items.get(position)).getStatus());
            ((PackageItemViewHolder) holder).setData(context, ((CustomerPackage) items.get(position)).getPackage(), onItemClick, true);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
