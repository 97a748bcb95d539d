package com.cyvovel.customer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvovel.AppTestCase;

import org.junit.Before;

/** A signed-in customer (seed id 1), and list rows found by the text they show. */
public abstract class CustomerTestCase extends AppTestCase {

    @Before
    public void signIn() throws Exception {
        // Running before each test means every launched screen opens as customer 1.
        storeSession("966500000001", "123456");
    }

    protected static View row(Activity screen, String text) {
        return row(screen.getWindow().getDecorView(), text);
    }

    /** The list row (RecyclerView item) under root that shows the text; waits for it to show. */
    protected static View row(View root, String text) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = withText(root, text)) != null);
        View row = found[0];
        // The climb stops at the direct child of a RecyclerView. Without such an ancestor, it ends
        // at the top view.
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView))
            row = (View) row.getParent();
        return row;
    }

    protected static View withText(View view, String text) {
        // Only shown views match, so hidden views or views on other pages with the same text are
        // ignored. The search is depth-first, and the first match in child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
