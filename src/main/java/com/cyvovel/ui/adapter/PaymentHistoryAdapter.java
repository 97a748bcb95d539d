/*
 * Sets up a payment history RecyclerView whose first row uses the header layout and whose other
 * rows use the details layout.
 */
package com.cyvovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.ui.adapter.viewholders.AddServiceDetailsViewholder;
import com.cyvovel.ui.adapter.viewholders.AddServiceViewholder;
import com.cyvovel.ui.adapter.viewholders.BaseViewHolder;

import java.util.ArrayList;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private View v = null;
    private Context context = null;
    private ArrayList<String> items;
    private OnItemClick onItemClick = null;
    /**
     * These are distinct codes for the two row kinds that getItemViewType returns.
     */
    private static int HEADER = 1;
    private static int DETAILS = 2;

    public PaymentHistoryAdapter(Context context, ArrayList<String> items, OnItemClick onItemClick) {
        this.context = context;
        this.items = items;
        this.onItemClick = onItemClick;
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 maps to HEADER; for example, positions 1 and 5 both map to DETAILS.
        return position == 0 ? HEADER : DETAILS;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = null;
        // Header rows reuse AddServiceViewholder and details rows reuse
        // AddServiceDetailsViewholder, each over its own payment history layout. Because
        // getItemViewType yields only these two codes, one branch always runs and vh is never
        // null.
        if (viewType == HEADER) {
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_payment_history_header, parent, false);
            vh =  new AddServiceViewholder(v, context);
        } else if (viewType == DETAILS) {
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_payment_history_details, parent, false);
            vh =  new AddServiceDetailsViewholder(v, context);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 30;
    }
}
