/*
 * Binds a group row of the expandable services list: service name, price and a request button.
 * setData fills the row and wires the button. The expandable list library calls expand and
 * collapse as the group opens and closes, and these switch the icon and text colors using the
 * Context saved in the constructor.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.ServiceDetails;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.Locale;

public class ServiceViewHolder extends GroupViewHolder {
    private ImageView rectangle;
    private TextView serviceName;
    private TextView price;
    private TextView request;
    private TextView cityTextview;
    private View itemView;

    private Context context;


    public ServiceViewHolder(View itemView, Context context)
    {
        super(itemView);
        this.context = context;
        this.itemView=itemView;
        findViews(itemView);
    }

    private void findViews(View rootView)
    {
        rectangle = rootView.findViewById(R.id.rectangle);
        serviceName = rootView.findViewById(R.id.service_name);
        price = rootView.findViewById(R.id.price);
        request = rootView.findViewById(R.id.request);
    }

    @SuppressLint("SetTextI18n")
    public void setData(Context context, final ServiceDetails item, final ItemClickListener onItemClick,
                        boolean showRequestButton,final int user_id, boolean isFastService)
    {

        request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The provider id is stored on the service before it is passed on, so the listener
                // receives both the chosen service and whose service it is.
                item.setUser_id(user_id);
                onItemClick.onItemClicked(item);
            }
        });

        // The flag picks the button label: request for a fast service, reserve otherwise.
        if(isFastService)
        {
            request.setText(R.string.request);
        }
        else
        {
            request.setText(R.string.reserve);
        }


        serviceName.setText(item.getName());
        // The _sr string resource is the format pattern, with the price, already turned into text,
        // as its argument.
        price.setText(
                String.format(new Locale("en"), ""+context.getResources().getString(R.string._sr)
                        , ""+item.getPrice()));

        if(showRequestButton)
        {
            request.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE removes the button from the layout, so it takes no space.
            request.setVisibility(View.GONE);

        }

    }

    @Override
    public void expand() {
        // The superclass runs first so the library's own expansion handling happens before the
        // row's look changes. collapse mirrors this with the plus icon and the detail text color.
        super.expand();
        Log.i("expand", "expand: ");
        rectangle.setImageResource(R.drawable.ic_rectangle_naqes);

        serviceName.setTextColor(
                context.getResources().getColor(R.color.colorPrimary));
        price.setTextColor(
                context.getResources().getColor(R.color.colorPrimary));


    }

    @Override
    public void collapse() {
        super.collapse();
        rectangle.setImageResource(R.drawable.ic_plus_rectagnle);

        serviceName.setTextColor(
                context.getResources().getColor(R.color.text_details_color));
        price.setTextColor(
                context.getResources().getColor(R.color.text_details_color));
        Log.i("collapse", "collapse: ");
    }




}
