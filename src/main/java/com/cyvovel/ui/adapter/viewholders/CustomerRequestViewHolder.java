/*
 * Binds one booking request to a list row. It builds the padded request number, picks a date
 * source by request type, shows either the provider's or the customer's name, and derives status,
 * car size, price and logo from the request. The constructor looks up the row views once through
 * findViews, and the adapter then calls setData for each position it binds. A click on the row
 * hands the whole Request back through OnItemClick. Only the first car-wash service of the request
 * feeds the service name and the price.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.CarWashesService;
import com.cyvovel.model.Request;
import com.cyvovel.requests.APIEndpoints;
import com.cyvovel.utility.LocaleUtils;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class CustomerRequestViewHolder extends BaseViewHolder {

    private final View itemView;
    private TextView cityTextview;
    private Context context;
    private TextView id;
    private TextView date;
    private TextView userName;
    private TextView type;
    private TextView serviceName;
    private TextView location;
    private TextView price;
    private ImageView profile_image;
    private TextView status;

    private void findViews(View view) {
        id = (TextView) view.findViewById(R.id.id);
        date = (TextView) view.findViewById(R.id.date);
        userName = (TextView) view.findViewById(R.id.user_name);
        type = (TextView) view.findViewById(R.id.type);
        serviceName = (TextView) view.findViewById(R.id.service_name);
        location = (TextView) view.findViewById(R.id.location);
        price = (TextView) view.findViewById(R.id.price);
        profile_image = (ImageView) view.findViewById(R.id.profile_image);
        status = (TextView) view.findViewById(R.id.status);

    }

    public CustomerRequestViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        findViews(itemView);
    }

    public void setData(Context context, final Request item, final OnItemClick onItemClick, int fromWhere) {

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onItemClicked(item);
            }
        });
        // Zero-pads the id to seven digits, so id 42 shows as #0000042; the English locale keeps
        // Latin digits whatever the device language is.
        id.setText("#" + String.format(new Locale("en"), "%07d", item.getId()));
        Log.i("booking date", "setData: time : " + item.getBookingTime() + " booking date " + item.getBookingDate());
        Log.i("booking date", "setData: created at : " + item.getCreatedAt() );

        // Request type 1 shows its creation time converted by LocaleUtils; any other type joins
        // booking date and time and appends seconds, so a booking time of 10:30 ends in 10:30:00.
        if (item.getRequest_type() == 1) {
            date.setText(LocaleUtils.convertTimeToGmt(item.getCreatedAt() + "") + "");
        } else {
            String orderDate = item.getBookingDate() + " " + item.getBookingTime() + ":00";

            date.setText(orderDate);
        }
        // fromWhere 1 shows the provider's name and any other value shows the customer's, so the
        // matching party must be non-null.
        if (fromWhere == 1) {
            userName.setText(item.getProvider().getFullName() + "");

        } else {
            Log.i("setData", "id: " + item.getId());
            Log.i("setData", "json: " + new Gson().toJson(item));

            userName.setText(item.getCustomer().getFullName() + "");
        }
        // Expects at least one car-wash service; an empty list throws here.
        serviceName.setText(item.getCarWashesServices().get(0).getServices().getName() + "");
        location.setText(item.getAddress() + "");
        // The status text comes from controlControllers, where a non-zero finished flag outranks
        // the status code.
        status.setText(context.getResources().getString(controlControllers(item.getStatus(), item.getFinished())) + "");
        try {

            // The shown price is the service price minus the discount, rounded to a whole number
            // by %.0f: a price of 49.99 with discount 0 shows 50. If either string is not a
            // number, the catch shows the raw service price instead.
            Double price1 = Double.parseDouble(item.getCarWashesServices().get(0).getServices().getPrice());
            Double discount = Double.parseDouble(item.getDiscount());
            String formatted = String.format(new Locale("en"), "%.0f", price1 - discount);

            price.setText(String.format(new Locale("en"), "%1$s", formatted + ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            price.setText(String.format(new Locale("en"), "%1$s", (item.getCarWashesServices().get(0).getServices().getPrice() + "")));
        }
        // Only types 1 to 3 set the car-size label; other values leave whatever text the row
        // already had.
        if (item.getType() == 1) {
            type.setText(R.string.small_car);
        } else if (item.getType() == 2) {
            type.setText(R.string.medium_car);

        } else if (item.getType() == 3) {
            type.setText(R.string.bigCar);

        }
        // Builds the logo URL from LOGO_PATH followed by the provider's stored file name.
        if(item.getProvider() != null && item.getProvider().getLogo() != null && !item.getProvider().getLogo().isEmpty()) {
            Log.i("LOGO_PATH", "logo image: " + APIEndpoints.LOGO_PATH + item.getProvider().getLogo());
            Picasso
                    .with(context)
                    .load(APIEndpoints.LOGO_PATH + item.getProvider().getLogo())
                    .into(profile_image);
        } else {
            // Loading a null path makes Picasso cancel any pending load for this recycled view and
            // clear its image.
            Picasso.with(context).load((String) null).into(profile_image);
        }
    }

    /**
     * Maps finished and status to a string resource: any finished value other than 0 gives
     * finished; otherwise status 0 is pending, 1 accepted, 2 rejected and anything else canceled.
     */
    private int controlControllers(int status, int finished) {
        if (finished == 0) {
            if (status == 0)
                return R.string.pending;
            else if (status == 1)
                return R.string.accepted;
            else if (status == 2)
                return R.string.rejected;
            else
                return R.string.canceled_;
        } else
            return R.string.finished_;
    }

}
