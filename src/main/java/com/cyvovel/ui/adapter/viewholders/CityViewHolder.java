/*
 * Binds a City to a row with one text view, picking the English name when the app language is "en"
 * and the Arabic name otherwise. A tap reports the row's position, read at tap time, to an
 * ItemClickListener.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.City;
import com.cyvovel.utility.LocaleUtils;

public class CityViewHolder extends BaseViewHolder {
    private Context context;
    private View itemView;
    private TextView name;


    public CityViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        findViews(itemView);
    }

    private void findViews(View rootView) {
        name = rootView.findViewById(R.id.name);
    }

    public void setData(Context context, final City item, final ItemClickListener itemClickListener) {


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is evaluated at tap time, so it reflects moves made after
                // binding.
                itemClickListener.onItemClicked(getAdapterPosition());
            }
        });
        // The language is checked on every bind, so a language change shows up as rows are
        // rebound.
        if (LocaleUtils.getLanguage(context).equalsIgnoreCase("en"))
            name.setText(item.getNameEn());
        else
            name.setText(item.getNameAr());


    }


}
