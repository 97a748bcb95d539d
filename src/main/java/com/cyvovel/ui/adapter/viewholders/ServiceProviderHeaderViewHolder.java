/*
 * Binds a service provider's header card from a User: name, logo, cover image and rating, plus a
 * nested vertical list of the provider's services driven by ServicesDetailsAdapter. The
 * constructor looks up the child views once, and setData fills them. Each call to setData builds a
 * new adapter and layout manager for the nested list. Clicks on the whole card go to the same
 * ItemClickListener that is handed to the nested adapter.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.ServiceDescription;
import com.cyvovel.model.ServiceDetails;
import com.cyvovel.model.User;
import com.cyvovel.requests.APIEndpoints;
import com.cyvovel.ui.adapter.ServicesDetailsAdapter;
import com.squareup.picasso.Picasso;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.ArrayList;
import java.util.Arrays;

public class ServiceProviderHeaderViewHolder extends BaseViewHolder {
    private TextView cityTextview;
    private View itemView;

    private Context context;

    private ImageView coverPhoto;
    private TextView serviceProviderName;
    private AppBarLayout appBarLayout2;
    private RatingBar ratingBar;
    private ImageView profileImage;
    private RecyclerView list;
    private View sep1;
    private CardView profilePictureContainer;

    public ServiceProviderHeaderViewHolder(View itemView, Context context)
    {
        super(itemView, context);
        // The root view is kept so setData can attach the card's click listener to it.
        this.itemView=itemView;
        findViews(itemView);
    }

    private void findViews(View rootView)
    {
        coverPhoto = rootView.findViewById(R.id.coverPhoto);
        serviceProviderName = rootView.findViewById(R.id.service_provider_name);
        appBarLayout2 = rootView.findViewById(R.id.appBarLayout2);
        ratingBar = rootView.findViewById(R.id.ratingBar);
        profilePictureContainer = rootView.findViewById(R.id.profile_picture_container);
        profileImage = rootView.findViewById(R.id.profile_image);
        list = rootView.findViewById(R.id.list);
        sep1 = rootView.findViewById(R.id.sep1);

    }

    @SuppressLint("SetTextI18n")
    public void setData(final Context context, final User item, final ItemClickListener onItemClick
            , boolean isFastService)
    {

        // Each bind sets a new listener, replacing the old one, so clicks report through the
        // listener given for the current item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemClicked();
            }
        });

        // Concatenating with an empty string turns any value, including null, into text.
        serviceProviderName.setText(""+item.getFullName());


        // Only a non-empty logo name is loaded; for example a name of a.png is loaded from
        // LOGO_PATH followed by a.png.
        if (item.getLogo() != null && !item.getLogo().isEmpty()) {
            Log.i("LOGO_PATH", "logo image: "+APIEndpoints.LOGO_PATH + item.getLogo() );
            Picasso.with(context).load(APIEndpoints.LOGO_PATH + item.getLogo()).into(profileImage);
        } else {
            // A null path makes Picasso cancel pending loads for this view and clear it, so a
            // recycled header does not keep the previous provider's logo.
            Picasso.with(context).load((String) null).into(profileImage);
        }

        if (item.getCover() != null && !item.getCover().isEmpty()) {
            Log.i("COVER_PATH", "cover image: "+APIEndpoints.COVER_PATH + item.getCover() );
            Picasso.with(context).load(APIEndpoints.COVER_PATH + item.getCover()).into(coverPhoto);
        } else {
            Picasso.with(context).load((String) null).into(coverPhoto);
        }

        ratingBar.setCount(item.getRate());



        // Each service becomes one group whose single child holds that service's description,
        // giving one expandable entry per service.
        ArrayList<ServiceDetails> items=new ArrayList<>();

        for(int i=0;i<item.getServices().size();i++)
        {

            items.add(
                            new ServiceDetails(
                                    item.getServices().get(i)
                                    , Arrays.asList(
                                            new ServiceDescription(item.getServices().get(i).getDescription()))));

        }


        // The provider id and the isFastService flag are passed down so the nested rows can use
        // them when a service is chosen.
        ServicesDetailsAdapter servicesAdapter = new ServicesDetailsAdapter(items, context,true
                ,item.getId(),onItemClick,isFastService);


        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context);
        list.setNestedScrollingEnabled(true);
        list.setLayoutManager(linearLayoutManager);

        list.setAdapter(servicesAdapter);

    }





}
