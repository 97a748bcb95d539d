/*
 * Shows one reason as a checkbox in a single-choice list. The checked box is the one whose adapter
 * position equals the selectedPosition that the adapter passes in.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.Reason;
import com.cyvovel.utility.LocaleUtils;

public class ReasonViewHolder extends BaseViewHolder {

    private final View itemView;
    private Context context;
    private CheckBox name;

    private void findViews(View view) {
        name = (CheckBox) view.findViewById(R.id.name);
    }

    public ReasonViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        findViews(itemView);
    }

    public void setData(final Context context, final Reason reason, final OnItemClick onItemClick, int selectedPosition) {

        // Language en shows the English name; every other language shows the Arabic one.
        if (LocaleUtils.getLanguage(context).equalsIgnoreCase("en"))
            name.setText(reason.getNameEn() + "");
        else
            name.setText(reason.getNameAr() + "");

        name.setActivated(false);
        // The checked state is set on every bind, so a recycled row never keeps a previous row's
        // check.
        if (selectedPosition == getAdapterPosition())
            name.setChecked(true);
        else
            name.setChecked(false);

        // Clicks only report the position, so the caller must update selectedPosition and rebind
        // for the check to move. Both the row and the checkbox get the listener because the
        // checkbox consumes its own taps.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onItemClicked(getAdapterPosition());
            }
        };

        itemView.setOnClickListener(clickListener);
        name.setOnClickListener(clickListener);


    }
}
