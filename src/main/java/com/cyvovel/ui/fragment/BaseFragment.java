/*
 * Shared base for the app's fragments. Many helpers forward to the hosting activity by casting
 * getActivity() to BaseActivity, so a subclass must be attached to a BaseActivity or those calls
 * throw ClassCastException. The other helpers act on the activity's window and status bar flags,
 * build and launch intents, or lazily create one Gson per fragment instance.
 */
package com.cyvovel.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.cyvovel.model.User;
import com.cyvovel.ui.activity.BaseActivity;

public class BaseFragment extends Fragment {
    private Gson gson;
    private String TAG = "BASE_FRAGMENT";

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier yields 0 when no
     * such resource exists, which leaves the result at 0 pixels.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void updateStatusBarColor(int statusBarColor) {
        // The system-bar background flag exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }


    public void setupRecycler(RecyclerView rv, RecyclerView.Adapter adapter) {
        ((BaseActivity) getActivity()).setupRecycler(rv, adapter);
    }

    /**
     * Toggles only the translucent-status bit and writes the attributes back; for example with on
     * false, flags &= ~bits clears that one bit and leaves every other window flag as it was.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Created on the first call and reused for the rest of this fragment instance's life.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public void startActivity(Class activityClass) {
        Intent intent = new Intent(getActivity(), activityClass);
        startActivity(intent);
    }

    /**
     * The string travels under the extra key "param"; the notification variant below adds a true
     * "isFromNotification" extra alongside it.
     */
    public void startActivity(Class activityClass, String param) {
        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtra("param", param);
        startActivity(intent);
    }

    public void startActivityFromnNotification(Class activityClass, String param) {
        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtra("param", param);
        intent.putExtra("isFromNotification", true);
        startActivity(intent);
    }

    public Toolbar setupToolbar(int barTitle) {
        return ((BaseActivity) getActivity()).setupToolbar(barTitle);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public User getUser() {
        return ((BaseActivity) getActivity()).getCurrentUser();
    }

    public void logout() {
        ((BaseActivity) getActivity()).logout();
    }

    public boolean isNetworkConnected() {
        return ((BaseActivity) getActivity()).isNetworkConnected();
    }

    public void replaceFragment(Fragment fragment, String TAG) {
        ((BaseActivity) getActivity()).replaceFragment(fragment, TAG);
    }

}
