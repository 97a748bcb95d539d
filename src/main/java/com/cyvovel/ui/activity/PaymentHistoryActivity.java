/*
 * Shows a payment history list in a RecyclerView through PaymentHistoryAdapter, backed by
 * itemsList. Tapping an item opens AddServiceActivity. The list is filled with three entries
 * during onCreate.
 */
package com.cyvovel.ui.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.ui.adapter.PaymentHistoryAdapter;

import java.util.ArrayList;

import qiu.niorgai.StatusBarCompat;

public class PaymentHistoryActivity extends BaseActivity {


    private ArrayList<String> itemsList;
    PaymentHistoryAdapter paymentHistoryAdapter;
    private RecyclerView recyclerListSwipe;
    private FloatingActionButton fab;

    private void findViews() {
        recyclerListSwipe = (RecyclerView) findViewById(R.id.list);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // toolbar is an inherited field. Binding it here lets the color step and showBackButton
        // below use it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        findViews();
        // Without a param extra, the status bar and toolbar take the primary colors. When the
        // extra is present, whatever its value, both are left as they are.
        if(!getIntent().hasExtra("param")) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

        itemsList = new ArrayList<>();
        paymentHistoryAdapter = new PaymentHistoryAdapter(PaymentHistoryActivity.this,itemsList, new ItemClickListener() {
            @Override
            public void onItemClicked() {
                startActivity(AddServiceActivity.class);
            }

            @Override
            public void onItemClicked(int position) {
                startActivity(AddServiceActivity.class);
            }
        });

        showBackButton(toolbar);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerListSwipe.setLayoutManager(linearLayoutManager);
        recyclerListSwipe.setAdapter(paymentHistoryAdapter);

        // The entries are added after the adapter is attached, so notifyDataSetChanged is needed
        // for the list to show all three.
        itemsList.add("2");
        itemsList.add("2");
        itemsList.add("2");
        paymentHistoryAdapter.notifyDataSetChanged();

    }
}
