/*
 * Row holder whose binding only wires a click: a tap logs a message and fires the no-argument
 * OnItemClick callback.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cyvovel.interfaces.OnItemClick;

public class ProviderRequestViewHolder extends BaseViewHolder {

    private final View itemView;
    private TextView cityTextview;
    private Context context;

    /**
     * Nothing is looked up, since no content is bound from the item.
     */
    private void findViews(View view) {
    }

    public ProviderRequestViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        findViews(itemView);
    }

    public void setData(Context context, Object item, final OnItemClick onItemClick) {


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("AddServiceDetailsViewholder", "setData: ");

                // The callback carries neither the item nor the position.
                onItemClick.onItemClicked();
            }
        });
    }
}
