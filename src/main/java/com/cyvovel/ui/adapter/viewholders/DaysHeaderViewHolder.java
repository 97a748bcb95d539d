/*
 * Draws one day chip in a day picker and highlights the chip whose adapter position equals the
 * selected position the adapter passes in. The isManage flag switches between two color schemes. A
 * click reports the row's adapter position so the caller can move the selection and rebind.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.Day;

public class DaysHeaderViewHolder extends BaseViewHolder {

    private final View itemView;
    private Context context;
    private TextView name;
    private TextView date;

    private void findViews(View view) {
        name = (TextView) view.findViewById(R.id.name);
        date = (TextView) view.findViewById(R.id.date);
    }

    public DaysHeaderViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        findViews(itemView);
    }

    public void setData(final Context context, Day item, final ItemClickListener onItemClick, int selectedPosition, final boolean isManage) {

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onItemClicked(getAdapterPosition());
            }
        });

        // Selection is decided only at bind time, so the adapter must rebind both the old and the
        // new row when the selection changes for the highlight to move.
        if (selectedPosition == getAdapterPosition()) {
            itemView.setBackgroundResource(R.drawable.white_circle);
            if(isManage) {
                name.setTextColor(Color.parseColor("#70b83b"));
                date.setTextColor(Color.parseColor("#70b83b"));
            }else {
                name.setTextColor(Color.parseColor("#2283dc"));
                date.setTextColor(Color.parseColor("#2283dc"));
            }

        } else {
            // Unselected chips use the green_circle_ background when managing and blue_circle
            // otherwise, both with the same text color.
            if(isManage)
            itemView.setBackgroundResource(R.drawable.green_circle_);
            else itemView.setBackgroundResource(R.drawable.blue_circle);
            name.setTextColor(Color.parseColor("#ffffff"));
            date.setTextColor(Color.parseColor("#ffffff"));
        }
        name.setText(item.getName());
        // Day and month are joined with a dash as they are, with no zero padding.
        date.setText(item.getDay() + "-" + item.getMonth());
    }
}
