/*
 * Base row holder that keeps the Context given at construction. On first request it creates a Gson
 * instance and a DBHelper, and reuses each one for the rest of the holder's life.
 */
package com.cyvovel.ui.adapter.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.cyvovel.database.DBHelper;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private View itemView;
    private Context context;
    private Gson gson;
    private DBHelper db;

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;


    }

    public Gson getGson() {
        if (gson == null) {
            // Created on first call only; later calls return the same instance.
            gson = new Gson();
        }
        return gson;
    }

    public DBHelper getDb() {
        if (db == null) {
            // Built from whatever getContext() returns at that moment, so setContext changes the
            // database context only if it is called before the first getDb.
            db = new DBHelper(getContext());
        }
        return db;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
