// Stand-in for laobie's StatusBarUtil (com.jaeger.statusbarutil:library), which the Maven registry does not serve.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    private static final String FAKE_STATUS_BAR_TAG = "StatusBarUtil_fake_status_bar";

    /**
     * Unlike the library, which checks the Android version first, this stub always applies the
     * transparent status-bar color and fake tinted bar, whatever the device's version.
     */
    public static void setTranslucent(Activity activity, int statusBarAlpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        if (root instanceof ViewGroup) {
            // the root's background (the screen's image) fills the status bar, its children stay below it
            root.setFitsSystemWindows(true);
            ((ViewGroup) root).setClipToPadding(false);
        }
        View fake = content.findViewWithTag(FAKE_STATUS_BAR_TAG);
        if (fake == null) {
            int heightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            fake = new View(activity);
            fake.setTag(FAKE_STATUS_BAR_TAG);
            content.addView(fake, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    activity.getResources().getDimensionPixelSize(heightId)));
        }
        fake.setVisibility(View.VISIBLE);
        fake.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
    }
}
