/*
 * Lists notifications in a RecyclerView, one item_notification row each, bound by
 * NotificationViewHolder with the notification, the click callback and a language string. The
 * language is read through getLang on every bind, so a value set with setLang applies to rows
 * bound after the change.
 */
package com.cyvovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.R;
import com.cyvovel.interfaces.OnItemClick;
import com.cyvovel.model.Notification;
import com.cyvovel.ui.adapter.viewholders.NotificationViewHolder;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationViewHolder> {
    private View v = null;
    private Context context = null;
    private ArrayList<Notification> items;
    private OnItemClick onItemClick = null;
    /**
     * The language comes from the constructor and can be replaced later; the adapter stores it
     * without checking it.
     */
    private String lang;

    public NotificationAdapter(Context context, ArrayList<Notification> items, String lang,OnItemClick onItemClick) {
        this.context = context;
        this.items = items;
        this.onItemClick = onItemClick;
        this.lang = lang;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NotificationViewHolder vh = null;
        try {
            // Inflation uses the parent's context, while the stored context is passed on to the
            // holder.
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_notification, parent, false);
            vh = new NotificationViewHolder(v, context);
        } catch (Exception e) {
            throw e;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // If no holder is given, the null check skips binding rather than failing.
        if (holder != null)
            holder.setData(context, items.get(position), onItemClick,getLang());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
