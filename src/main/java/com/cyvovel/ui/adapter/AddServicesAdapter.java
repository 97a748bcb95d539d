/*
 * Drives a RecyclerView of services in three row styles: an add-service button for any item whose
 * id is -1, and otherwise either an editable details row or a read-only details row, depending on
 * the mode passed to the constructor. getItemViewType picks the style and onCreateViewHolder
 * inflates the matching layout and holder. onBindViewHolder then recomputes the style so it can
 * cast the holder and hand it the service and the click callback.
 */
package com.cyvovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.Service;
import com.cyvovel.ui.adapter.viewholders.AddServiceDetailsViewholder;
import com.cyvovel.ui.adapter.viewholders.AddServiceViewholder;
import com.cyvovel.ui.adapter.viewholders.BaseViewHolder;

import java.util.ArrayList;

public class AddServicesAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private View v = null;
    private Context context = null;
    private ArrayList<Service> items;
    private OnItemClick onItemClick = null;
    /**
     * The mode is fixed at construction; only ADD_SERVICE_DETAILS selects the editable row, and
     * any other value falls through to VIEW_SERVICE.
     */
    int serviceViewType;

    public static int ADD_SERVICE = 1;
    public static int ADD_SERVICE_DETAILS = 2;
    public static int VIEW_SERVICE = 3;

    public AddServicesAdapter(Context context, int viewType, ArrayList<Service> itemsList, OnItemClick onItemClick) {
        this.context = context;
        items = itemsList;
        this.onItemClick = onItemClick;
        this.serviceViewType = viewType;

    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item with id 7 and mode VIEW_SERVICE gives VIEW_SERVICE, while an item with
        // id -1 gives ADD_SERVICE whatever the mode.
        return items.get(position).getId() == -1 ? ADD_SERVICE : (serviceViewType == ADD_SERVICE_DETAILS? ADD_SERVICE_DETAILS : VIEW_SERVICE);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = null;
        try {
            if (viewType == ADD_SERVICE) {
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_add_service_btn, parent, false);
                vh = new AddServiceViewholder(v, context);

            } else if (viewType == ADD_SERVICE_DETAILS) {
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_add_service_details, parent, false);
                vh = new AddServiceDetailsViewholder(v, context);

            } else {
                // Read-only rows reuse AddServiceDetailsViewholder over a different layout, which
                // is why binding casts every non-button row to that class.
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_view_service_details, parent, false);
                vh = new AddServiceDetailsViewholder(v, context);

            }
        } catch (Exception e) {
            throw e;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The type is recomputed from the item at this position, so the cast matches the holder
        // that onCreateViewHolder built for the same type.
        if (getItemViewType(position) == ADD_SERVICE) {
            ((AddServiceViewholder) holder).setData(context, items.get(position), onItemClick);
        } else {
            ((AddServiceDetailsViewholder) holder).setData(context, items.get(position), onItemClick);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
