/*
 * Binds one row of a service provider list from a User: name, rating, logo and cover images, up to
 * three service names with prices, and a favorite toggle. The constructor finds the child views
 * once, and setData fills them for each bound item. Row clicks and favorite changes are reported
 * to OnItemClick with the row's adapter position, which is read when the click happens so it
 * matches the row's current place in the list. The favorite state lives on the User, where a
 * non-null IsFavorite means favorite, and the checkbox is reset from it on every bind.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.IsFavorite;
import com.cyvovel.model.User;
import com.cyvovel.requests.APIEndpoints;
import com.squareup.picasso.Picasso;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.Locale;

public class ServiceProviderViewHolder extends BaseViewHolder {
    private ImageView coverPhoto;
    private TextView serviceProviderName;
    private RatingBar ratingBar;
    private LinearLayout firstService;
    private TextView firstServiceName;
    private TextView firstPrice;
    private LinearLayout secondService;
    private TextView secondServiceName;
    private TextView secondPrice;
    private LinearLayout thirdService;
    private TextView thirdServiceName;
    private TextView price;
    private CardView profilePictureContainer;
    private ImageView profileImage;
    private LinearLayout favoriteContainer;
    private AppCompatCheckBox favCheckbox;
    private TextView cityTextview;
    private View itemView;

    private Context context;

    public ServiceProviderViewHolder(View itemView, Context context)
    {
        super(itemView, context);
        this.itemView=itemView;
        findViews(itemView);
    }

    private void findViews(View rootView)
    {
        coverPhoto = rootView.findViewById(R.id.coverPhoto);
        serviceProviderName = rootView.findViewById(R.id.service_provider_name);
        ratingBar = rootView.findViewById(R.id.ratingBar);
        firstService = rootView.findViewById(R.id.first_service);
        firstServiceName = rootView.findViewById(R.id.first_service_name);
        firstPrice = rootView.findViewById(R.id.first_price);
        secondService = rootView.findViewById(R.id.second_service);
        secondServiceName = rootView.findViewById(R.id.second_service_name);
        secondPrice = rootView.findViewById(R.id.second_price);
        thirdService = rootView.findViewById(R.id.third_service);
        thirdServiceName = rootView.findViewById(R.id.third_service_name);
        price = rootView.findViewById(R.id.price);
        profilePictureContainer = rootView.findViewById(R.id.profile_picture_container);
        profileImage = rootView.findViewById(R.id.profile_image);
        favoriteContainer = rootView.findViewById(R.id.favorite_container);
        favCheckbox = rootView.findViewById(R.id.fav_checkbox);
    }

    @SuppressLint("SetTextI18n")
    public void setData(Context context, final User item, final OnItemClick onItemClick)
    {

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the row has been removed and not yet laid out again, RecyclerView returns
                // NO_POSITION (-1) here.
                onItemClick.onItemClicked(getAdapterPosition());
            }
        });
        
        serviceProviderName.setText(""+item.getFullName());
        // All three service rows are hidden first so a recycled row never shows services from a
        // previous provider. INVISIBLE keeps their space, so the row height does not depend on the
        // service count.
        firstService.setVisibility(View.INVISIBLE);
        secondService.setVisibility(View.INVISIBLE);
        thirdService.setVisibility(View.INVISIBLE);



        // Each check reveals one more row. With two services the first and second rows show and
        // the third stays hidden. Services beyond the third are never shown.
        if(item.getServices() != null && item.getServices().size() >= 1)
        {
            firstServiceName.setText(""+item.getServices().get(0).getName());
            // The price is turned into text first, and the %1$s pattern then inserts it unchanged.
            firstPrice.setText(String.format(new Locale("en"), "%1$s", ""+item.getServices().get(0).getPrice()));
            firstService.setVisibility(View.VISIBLE);
        }
        if(item.getServices() != null &&  item.getServices().size() >= 2)
        {
            secondServiceName.setText(""+item.getServices().get(1).getName());
            secondPrice.setText(String.format(new Locale("en"), "%1$s", ""+item.getServices().get(1).getPrice()));
            secondService.setVisibility(View.VISIBLE);
        }
        if(item.getServices() != null && item.getServices().size() >= 3)
        {
            thirdServiceName.setText(""+item.getServices().get(2).getName());
            price.setText(String.format(new Locale("en"), "%1$s", ""+item.getServices().get(2).getPrice()));
            thirdService.setVisibility(View.VISIBLE);
        }

        ratingBar.setCount(item.getRate());

        favoriteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click flips the checkbox and records the new state on the User, null for not
                // favorite or a new IsFavorite for favorite, before telling the callback. A later
                // rebind of this row therefore shows the same state.
                if(favCheckbox.isChecked()){
                    favCheckbox.setChecked(false);
                    item.setIsFavorite(null);
                    onItemClick.removeFromFavorite(getAdapterPosition());
            }else {
                    favCheckbox.setChecked(true);
                    item.setIsFavorite(new IsFavorite());
                    onItemClick.addToFavorite(getAdapterPosition());
            }
                
            }
        });

        // The checkbox is synced from the model on every bind because a recycled view keeps
        // whatever checked state the previous item left.
        if(item.getIsFavorite() != null){
            favCheckbox.setChecked(true);
        }else {
            favCheckbox.setChecked(false);
        }

        // A non-empty logo name is appended to LOGO_PATH. Otherwise Picasso gets a null path,
        // which cancels pending loads for the view and clears it. The cover image follows the same
        // rule with COVER_PATH.
        if (item.getLogo() != null && !item.getLogo().isEmpty()) {
            Log.i("LOGO_PATH", "logo image: "+APIEndpoints.LOGO_PATH + item.getLogo() );
            Picasso.with(context).load(APIEndpoints.LOGO_PATH + item.getLogo()).into(profileImage);
        } else {
            Picasso.with(context).load((String) null).into(profileImage);
        }

        if (item.getCover() != null && !item.getCover().isEmpty()) {
            Log.i("COVER_PATH", "cover image: "+APIEndpoints.COVER_PATH + item.getCover() );
            Picasso.with(context).load(APIEndpoints.COVER_PATH + item.getCover()).into(coverPhoto);
        } else {
            Picasso.with(context).load((String) null).into(coverPhoto);
        }


    }





}
