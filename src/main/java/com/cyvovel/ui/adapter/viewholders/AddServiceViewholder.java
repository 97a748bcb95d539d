/*
 * Row holder for a Service that shows no fields of its own and only turns a tap into a log entry
 * plus an OnItemClick call with the current adapter position.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.Service;

public class AddServiceViewholder extends BaseViewHolder {
    private Context context;
    private View itemView;
    private TextView cityTextview;


    public AddServiceViewholder(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        findViews(itemView);
    }

    private void findViews(View rootView) {
        // Reassigns the row view passed in, which is the same object the constructor already
        // stored.
        itemView = rootView;
    }

    public void setData(Context context, final Service item, final OnItemClick onItemClick) {


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Log.i("AddServiceViewholder", "setData: ");
                    // The position comes from getAdapterPosition at tap time, so it follows any
                    // moves made since binding.
                    onItemClick.onItemClicked(getAdapterPosition());
            }
        });


    }


}
