/*
 * Grid adapter that shows square thumbnails of CustomGallery items and turns a tap into a
 * single-photo selection. The selectedUrls set is the caller's own object, held by reference. A
 * tap clears and refills that same set and passes it to the ChoiceListener, which must be set
 * through setChoiceListener before any tap.
 */
package com.bririnex.gallarypicker.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bririnex.gallarypicker.Model.CustomGallery;
import com.bririnex.gallarypicker.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;
import java.util.Set;

public class TapMainAdapter extends RecyclerView.Adapter<TapMainAdapter.ViewHolder> {
    /**
     * Thumbnail edge in pixels; Picasso resizes to this square and center-crops, so non-square
     * photos are trimmed rather than stretched.
     */
    private static final int THUMB_SIZE = 200;

    private Context context;
    private List<CustomGallery> items;
    /**
     * Shared with the creator, so changes made on tap are visible to it even without the callback.
     */
    private Set<String> selectedUrls;
    private ChoiceListener choiceListener;

    public interface ChoiceListener {
        void onItemSelectedChanged(Set<String> s);
    }

    public TapMainAdapter(Context context, List<CustomGallery> items, Set<String> selectedUrls) {
        this.context = context;
        this.items = items;
        this.selectedUrls = selectedUrls;
    }

    public void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.gallary_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // url is final so the click listener created below can capture it. Each bind replaces the
        // listener, so a recycled holder always selects its current item.
        final String url = items.get(position).getUrl();
        Picasso.with(context).load(new File(url)).resize(THUMB_SIZE, THUMB_SIZE).centerCrop().into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // one tap picks this photo
                selectedUrls.clear();
                selectedUrls.add(url);
                choiceListener.onItemSelectedChanged(selectedUrls);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.gallary_image);
        }
    }
}
