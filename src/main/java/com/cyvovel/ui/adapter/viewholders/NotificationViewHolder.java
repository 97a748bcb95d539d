/*
 * Binds one notification to a row and renders its creation time as relative text such as "3 hours
 * ago". The whole bind runs inside one try block. The static ConvertTimeStampintoAgo helper parses
 * the GMT timestamp with LocaleUtils and formats it with PrettyTime. A click passes the
 * Notification itself back through OnItemClick.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.Notification;
import com.cyvovel.utility.LocaleUtils;

import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class NotificationViewHolder extends BaseViewHolder {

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

    public NotificationViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        findViews(itemView);
    }

    public void setData(Context context, final Notification item, final OnItemClick onItemClick, String lang) {
        // Any exception during binding is printed and swallowed, so from the failing step onward a
        // row keeps whatever its views showed from an earlier binding.
        try {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.onItemClicked(item);
                }
            });
            // Only lang ar picks the Arabic message; every other value shows the English one.
            if (lang.equalsIgnoreCase("ar")) {
                desc.setText(item.getArabicMessage());
            } else {
                desc.setText(item.getEnglishMessage());
            }
            // A missing sender gives an empty title instead of an exception.
            title.setText(item.getSender() != null ? item.getSender().getFullName() : "");
            Log.i("setdata", "setData: " + (item.getSender() != null ? item.getSender().getUpdatedAt() : null));

            textView13.setText(ConvertTimeStampintoAgo(item.getCreatedAt()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Relative "time ago" text for a GMT timestamp; empty on parse failure.
    public static String ConvertTimeStampintoAgo(String date) {
        String time = "";
        try {
            Date gmtDate = LocaleUtils.convertStrGmtDate(date);
            // PrettyTime measures the parsed date against the current moment and words it in the
            // device's default locale.
            PrettyTime prettyTime = new PrettyTime();
            time = prettyTime.format(gmtDate);
        }catch (Exception e){
            e.printStackTrace();
        }
        return time;
    }
}
