/*
 * Shows one service provider's profile, built from a User that arrives as JSON in the "param"
 * intent extra. The screen shows the cover and logo images, name, rating, a list of services with
 * their descriptions, and a favourite toggle. A tap on the favourite row flips the checkbox and
 * the user's IsFavorite at once, then sends addFavorite. A failed request flips the checkbox back.
 */
package com.cyvovel.ui.activity.service_provider;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.IsFavorite;
import com.cyvovel.model.ServiceDescription;
import com.cyvovel.model.ServiceDetails;
import com.cyvovel.model.User;
import com.cyvovel.requests.APIEndpoints;
import com.cyvovel.requests.ServiceProvidersRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.ui.adapter.ServicesDetailsAdapter;
import com.squareup.picasso.Picasso;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.ArrayList;
import java.util.Arrays;

public class ServiceProviderDetailsActivity extends BaseActivity {
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView coverPhoto;
    private TextView serviceProviderName;
    private AppBarLayout appBarLayout2;
    private AppCompatCheckBox catsTab;
    private RatingBar ratingBar;
    private CardView profilePictureContainer;
    private ImageView profileImage;
    private View serparator;
    private RecyclerView rv;
    /**
     * Holds one ServiceDetails per service of the user, in the order getServices returns them; it
     * is the adapter's data.
     */
    ArrayList<ServiceDetails> objects;
    private ServicesDetailsAdapter servicesAdapter;
    private LinearLayout favoriteContainer;
    private AppCompatCheckBox favCheckbox;

    private void findViews() {

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        coverPhoto = (ImageView) findViewById(R.id.coverPhoto);
        serviceProviderName = (TextView) findViewById(R.id.service_provider_name);
        appBarLayout2 = (AppBarLayout) findViewById(R.id.appBarLayout2);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        profilePictureContainer = (CardView) findViewById(R.id.profile_picture_container);
        profileImage = (ImageView) findViewById(R.id.profile_image);
        serparator = findViewById(R.id.serparator);
        rv = (RecyclerView) findViewById(R.id.rv);
        favoriteContainer = findViewById(R.id.favorite_container);
        favCheckbox = findViewById(R.id.isFavorite);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_provider_details);
        findViews();

        String json = getIntent().getStringExtra("param");
        // The whole screen depends on this object, and every later step reads from it.
        final User user = getGson().fromJson(json, User.class);

        objects = new ArrayList<>();

        // Each service becomes a row whose detail list has exactly one element, the service's
        // description. For example, three services give three rows with one description each.
        for (int i =0; i<user.getServices().size(); i++){
            objects.add(new ServiceDetails(user.getServices().get(i), Arrays.asList(new ServiceDescription(user.getServices().get(i).getDescription()))));
        }

        servicesAdapter = new ServicesDetailsAdapter(objects, this, false, user.getId(), new ItemClickListener() {
            @Override
            public void onItemClicked() {
                super.onItemClicked();
            }
        }, true);

        // An image is loaded only when the file name is non-null and non-empty. The URL is the
        // endpoint's base path followed by the file name.
        if(user.getLogo() != null && !user.getLogo().isEmpty()){
            Log.i("LOGO_PATH", "logo image: " + APIEndpoints.LOGO_PATH + user.getLogo());
            Picasso.with(this).load(APIEndpoints.LOGO_PATH + user.getLogo()).into(profileImage);
        }

        if(user.getCover() != null && !user.getCover().isEmpty()){
            Log.i("COVER_PATH", "cover image: " + APIEndpoints.COVER_PATH + user.getCover());

            Picasso.with(this).load(APIEndpoints.COVER_PATH + user.getCover()).into(coverPhoto);
        }

        favoriteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a tap changes nothing, neither the checkbox nor the user object.
                if (!isNetworkConnected())
                    return;
                // The state is changed optimistically, before the request. On failure,
                // addToFavoriteList reverts only the checkbox; the user's IsFavorite keeps the new
                // value.
                if (favCheckbox.isChecked()) {
                    favCheckbox.setChecked(false);
                    user.setIsFavorite(null);
                } else {
                    favCheckbox.setChecked(true);
                    user.setIsFavorite(new IsFavorite());
                }

                // The same addFavorite request is sent whether the tap checked or unchecked the
                // box.
                addToFavoriteList(user.getId());
            }
        });

        // A non-null IsFavorite on the incoming user means the provider is already a favourite.
        if(user.getIsFavorite() != null){
            favCheckbox.setChecked(true);
        }else
            favCheckbox.setChecked(false);

        serviceProviderName.setText(user.getFullName()+"");
        ratingBar.setCount(user.getRate());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setNestedScrollingEnabled(true);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(servicesAdapter);

        showBackButton(toolbar);
    }

    private void addToFavoriteList(int id){
        // The network is checked again here, so if the connection drops after the click check, the
        // request is not sent and the checkbox keeps its toggled state.
        if(isNetworkConnected()) {
            ServiceProvidersRepository.getInstance(this).addFavorite(id, new SimpleUiAfterResponse() {

                @Override
                public void OnSuccess(Object object) {


                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    // Inverts the current state, which undoes the toggle made in the click handler
                    // just before this request.
                    favCheckbox.setChecked(!favCheckbox.isChecked());
                }

                @Override
                public void OnCachedData(Object object) {
                    super.OnCachedData(object);

                }
            });
        }
    }

}
