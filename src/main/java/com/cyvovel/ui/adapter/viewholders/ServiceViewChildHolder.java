/*
 * Holds one child row of the expandable services list and shows a service description in it.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.ServiceDescription;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class ServiceViewChildHolder extends ChildViewHolder {
    private TextView desc;
    private View itemView;

    private Context context;

    public ServiceViewChildHolder(View itemView, Context context)
    {
        super(itemView);
        this.itemView=itemView;
        findViews(itemView);
    }

    private void findViews(View rootView)
    {
        // The description goes into the view with id service_name, the only view this holder looks
        // up.
        desc = rootView.findViewById(R.id.service_name);

    }

    @SuppressLint("SetTextI18n")
    public void setData(Context context, final ServiceDescription item, final OnItemClick onItemClick,
                        boolean isFastService)
    {

        // Concatenating with an empty string turns the description, even a null one, into text.
        desc.setText(""+item.getDesc());

    }




}
