/*
 * Binds one subscription package to a list row, showing its price, details, monthly visit count
 * and name. When the list comes from history, the row also shows the creation date. A row click
 * reports the adapter position through OnItemClick.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;

import java.util.Locale;

public class PackageItemViewHolder extends BaseViewHolder {

    private final View itemView;
    private TextView title;
    private TextView visits;
    private TextView desc;
    private TextView date;
    private TextView status;
    private TextView price;
    private TextView cityTextview;
    private Context context;

    private void findViews(View view) {
        title = (TextView) view.findViewById(R.id.title);
        visits = (TextView) view.findViewById(R.id.visits);
        desc = (TextView) view.findViewById(R.id.desc);
        date = (TextView) view.findViewById(R.id.date);
        status = (TextView) view.findViewById(R.id.status);
        price = (TextView) view.findViewById(R.id.price);

    }

    public PackageItemViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        findViews(itemView);
    }

    public void setData(Context context, final com.cyvovel.model.Package item, final OnItemClick onItemClick, boolean fromHistory) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onItemClicked(getAdapterPosition());
            }
        });
        // The %1$s pattern inserts the price text unchanged; the numeric value is not reformatted.
        price.setText(String.format(new Locale("en"), "%1$s", (item.getPrice() + "")));
        desc.setText(item.getDetails() + "");
        // Outside history both date and status are hidden; in history the date is made visible and
        // filled with the raw creation value.
        if (!fromHistory) {
            date.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
        } else {
            date.setVisibility(View.VISIBLE);
            date.setText((item.getCreatedAt() + ""));
        }
        // The visit count is passed as text into the placeholder of the visits_monthly resource.
        visits.setText(context.getString(R.string.visits_monthly, (item.getVisits() + "")));
        title.setText(item.getName() + "");
    }

    /**
     * Maps a status code to a string resource: 0 is pending, 1 accepted, 2 rejected, and any other
     * value canceled.
     */
    private int controlControllers(int status) {
        if (status == 0)
            return R.string.pending;
        else if (status == 1)
            return R.string.accepted;
        else if (status == 2)
            return R.string.rejected;
        else
            return R.string.canceled_;
    }
}
