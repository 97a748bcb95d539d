/*
 * Binds a Service to a row showing its name and formatted price. A tap anywhere on the row reports
 * the row's adapter position to an OnItemClick callback. Views are looked up once in the
 * constructor through findViews, and setData then only fills them and attaches the listener.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.Service;

import java.util.Locale;

public class AddServiceDetailsViewholder extends BaseViewHolder {
    private Context context;
    /**
     * Holds the same row view as the base class, kept here for attaching the click listener.
     */
    private View itemView;
    private TextView serviceName, price;
    private TextView cityTextview;
    private ImageView expandeIcon;
    private ImageView editService;


    public AddServiceDetailsViewholder(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        findViews(itemView);
    }

    private void findViews(View rootView) {
        expandeIcon = rootView.findViewById(R.id.expande_icon);
        serviceName = rootView.findViewById(R.id.service_name);
        price = rootView.findViewById(R.id.price);
        editService = rootView.findViewById(R.id.edit_service);
    }

    public void setData(final Context context, final Service item, final OnItemClick onItemClick) {


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not at bind time, so it stays correct
                // after rows above move. It is RecyclerView.NO_POSITION while the row is being
                // removed.
                onItemClick.onItemClicked(getAdapterPosition());
            }
        });


        // Prefixing "" turns a null name into the text "null" instead of passing null to setText.
        serviceName.setText("" + item.getName());
        // The _sr resource is used as a format pattern that receives the price as a string. The
        // English locale keeps formatting from following the device language.
        price.setText(String.format(new Locale("en"), "" + context.getResources().getString(R.string._sr), "" + item.getPrice()));

    }


}
