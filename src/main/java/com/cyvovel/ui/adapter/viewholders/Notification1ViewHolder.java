/*
 * Binds one notification to a row: the message in Arabic or English, the sender's name as the
 * title, and the creation time converted through LocaleUtils. A row click fires the no-argument
 * OnItemClick callback, so the caller learns only that a row was tapped, not which one.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.Notification;
import com.cyvovel.utility.LocaleUtils;

public class Notification1ViewHolder extends BaseViewHolder {

    private final View itemView;
    private TextView title;
    private TextView desc;
    private TextView textView13;
    private LinearLayout linearLayout6;
    private TextView cityTextview;
    private Context context;
    private View view;
    private ImageView image;

    private void findViews(View view) {
        title = (TextView) view.findViewById(R.id.title);
        desc = (TextView) view.findViewById(R.id.desc);
        textView13 = (TextView) view.findViewById(R.id.textView13);
        linearLayout6 = (LinearLayout) view.findViewById(R.id.linearLayout6);
        image = (ImageView) view.findViewById(R.id.image);
        this.view = view.findViewById(R.id.view);
    }

    public Notification1ViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        findViews(itemView);
    }

    public void setData(Context context, final Notification item, final OnItemClick onItemClick, String lang) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onItemClicked();
            }
        });
        // Only lang ar picks the Arabic message; any other value shows the English text.
        if (lang.equalsIgnoreCase("ar")) {
            desc.setText(item.getArabicMessage());
        } else {
            desc.setText(item.getEnglishMessage());
        }
        // Unlike NotificationViewHolder, there is no null check here, so the notification must
        // carry a sender.
        title.setText(item.getSender().getFullName());
        // The creation value is turned into a string before conversion, and the result is shown as
        // LocaleUtils returns it.
        textView13.setText(LocaleUtils.convertTimeToGmt(item.getCreatedAt() + "") + "");
    }
}
