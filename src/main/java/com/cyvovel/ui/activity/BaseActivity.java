/*
 * Shared parent for the app's screens. It bundles toolbar and back-button setup, navigation
 * helpers that put string extras under "param" and "param2", and Material dialogs for errors,
 * retries, missing connectivity and updates. It also reads the stored user, token and settings
 * from DBHelper as JSON and parses them with Gson. attachBaseContext wraps each subclass's context
 * for locale and fonts before onCreate runs, while onResume and onPause keep the isPaused flag
 * that subclasses check before showing dialogs from asynchronous callbacks. checkForUpdates
 * compares the stored settings with the installed package version and may lead to openAppOnStore.
 */
package com.cyvovel.ui.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyvovel.R;
import com.cyvovel.database.DBHelper;
import com.cyvovel.model.Settings;
import com.cyvovel.model.Token;
import com.cyvovel.model.User;
import com.cyvovel.utility.ContextWrapper;
import com.cyvovel.utility.LocaleUtils;
import com.onesignal.OneSignal;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {
    private DBHelper db;
    private Gson gson;
    private Fragment tempFragment;
    /**
     * Set by onPause and cleared by onResume; setPaused lets callers overwrite it directly.
     */
    private boolean isPaused;


    // validation function
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;

        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Public so that subclasses can assign it during their own view lookup; setupToolbar returns
     * this field.
     */
    public Toolbar toolbar;


    /**
     * The toolbar is installed as the action bar first so that getSupportActionBar returns the
     * toolbar-backed bar when the up arrow is enabled. The navigation click simply finishes this
     * activity.
     */
    public void showBackButton(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on resume so that asynchronous callbacks may show dialogs again.
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }


    /**
     * When there is no active network this shows an error dialog and returns false, so callers
     * only need to guard their work with it and do not report the failure themselves. It checks
     * for an active network, not for actual reachability.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            new MaterialDialog.Builder(this)
                    .title(R.string.error)
                    .titleColor(getResources().getColor(R.color.fail))
                    .theme(Theme.LIGHT)
                    .content(getString(R.string.no_internet))
                    .positiveText(R.string.dismiss)
                    .positiveColor(Color.parseColor("#101010"))
                    .show();
        }

        return cm.getActiveNetworkInfo() != null;
    }


    /**
     * Builds a retry prompt in which the negative button finishes the activity and the positive
     * button runs the caller's callback. Because cancelable is false, back presses and outside
     * taps cannot close it, so the user must pick one of the two buttons.
     */
    public void tryAgainDialog(MaterialDialog.SingleButtonCallback singleButtonCallback) {

        new MaterialDialog.Builder(this)
                .title(R.string.error)
                .titleColor(getResources().getColor(R.color.fail))
                .theme(Theme.LIGHT)
                .cancelable(false)
                .content(getString(R.string.some_error_happened))
                .positiveText(R.string.try_again)
                .negativeText(R.string.cancel)
                .negativeColor(Color.parseColor("#101010"))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                }).onPositive(singleButtonCallback)
                .positiveColor(Color.parseColor("#101010"))
                .show();
    }


    /**
     * Shows a single-button dialog with the given text; OK has no callback, so pressing it only
     * closes the dialog.
     */
    public void showErrorDialog(String message) {
        new MaterialDialog.Builder(this)
                .typeface("flat_regular.ttf", "flat_regular.ttf")
                .title(R.string.error)
                .contentLineSpacing(2f)
                .titleColor(getResources().getColor(R.color.fail))
                .content(message)
                .theme(Theme.LIGHT)
                .positiveText(R.string.ok)
                .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                .show();
    }


    /**
     * Same as the two-argument form, except that it blanks the title through the action bar
     * instead of calling setTitle.
     */
    public void showBackButton(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Plain navigation without extras; the current activity stays on the back stack.
     */
    public void startActivity(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }

    public void startActivityAndClearBackStack(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        // CLEAR_TASK combined with NEW_TASK removes every existing activity in the task before the
        // target starts, so pressing back from the target leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void startActivityAndClearBackStack(Class activityClass, String param) {
        Intent intent = new Intent(this, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Concatenating with an empty string turns a null param into the text "null", so the extra
        // is never null.
        intent.putExtra("param", "" + param);
        startActivity(intent);
        finish();
    }

    public void startActivity(Class activityClass, String param, String param2) {
        Intent intent = new Intent(this, activityClass);
        // The same concatenation applies to both extras; for example, a null param2 arrives as
        // "null".
        intent.putExtra("param", "" + param);
        intent.putExtra("param2", "" + param2);

        startActivity(intent);
    }


    /**
     * The default LinearLayoutManager lays the items out vertically; it is attached before the
     * adapter.
     */
    public void setupRecycler(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void startActivity(Class activityClass, String json) {
        Intent intent = new Intent(this, activityClass);
        // Unlike the three-argument overload, the value is stored as given, so a null json stays
        // null in the extra.
        intent.putExtra("param", json);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /*
     * Custom Method to change the fragments in the main activity
     */
    public void replaceFragment(Fragment fragment, String title) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Both branches replace the container content and tag the fragment with title; only a
        // non-null title also records a back-stack entry, so pressing back undoes just those
        // replacements.
        if (title == null) {
            fragmentTransaction.replace(R.id.fragmentContainer, fragment, title);
        } else {
            fragmentTransaction.replace(R.id.fragmentContainer, fragment, title);
            fragmentTransaction.addToBackStack(title);
        }

        // The transaction may commit even after the state has been saved, but then the change can
        // be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language comes from LocaleUtils for the incoming context. The context is wrapped
        // with that locale only above API 25; on older versions newBase passes through unchanged.
        // Calligraphy then wraps the result on every version, so font handling applies either way.
        Locale newLocale = new Locale(LocaleUtils.getLanguage(newBase));
        super.attachBaseContext(CalligraphyContextWrapper.wrap(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
                ? ContextWrapper.wrap(newBase, newLocale) : newBase));
    }


    /**
     * Set the toolbar title
     *
     * @param title string resource of the title
     */
    public Toolbar setupToolbar(int title) {

        // This uses the action bar, so setSupportActionBar must already have been called, for
        // example through showBackButton. The value returned is the public toolbar field, not the
        // action bar.
        this.getSupportActionBar().setTitle(getString(title));
        return toolbar;
    }


    /**
     * Reads the stored user JSON and parses it with a new Gson; returns null when no user string
     * is stored.
     */
    public User getCurrentUser() {
        String userString = DBHelper.getInstance(getApplicationContext()).getCurrentUser();
        Gson gson = new Gson();
        User user = null;
        if (userString != null) {
            user = gson.fromJson(userString, User.class);
        }

        return user;
    }


    /**
     * Clears the stored login and turns off the OneSignal push subscription. It then starts
     * LoginActivity in a fresh task, so no signed-in screen stays on the back stack.
     */
    public void logout() {
        DBHelper.getInstance(getApplicationContext()).logoutUser();
        OneSignal.setSubscription(false);

        startActivityAndClearBackStack(LoginActivity.class);
        finish();
    }


    /**
     * Same pattern as getCurrentUser: null when no token string is stored, otherwise the parsed
     * Token.
     */
    public Token getToken() {
        String tokenString = DBHelper.getInstance(getApplicationContext()).getToken();
        Gson gson = new Gson();
        Token token = null;
        if (tokenString != null) {
            token = gson.fromJson(tokenString, Token.class);
        }

        return token;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * filterColor is a color resource id, not a color value. The drawable is mutated before
     * tinting so that the filter does not spread to other drawables that share its constant state.
     */
    public Drawable changeDrawableColor(int drawable, int filterColor, PorterDuff.Mode mode) {
        Drawable mDrawable = compatibilityGetDrawable(drawable);
        mDrawable.mutate();
        mDrawable.setColorFilter(new
                PorterDuffColorFilter(compatibilityGetColor(filterColor), mode));
        return mDrawable;
    }

    public Drawable compatibilityGetDrawable(int drawable) {
        Drawable mDrawable;
        // ContextCompat is used from API 21 up and Resources.getDrawable below that; both take a
        // resource id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mDrawable = ContextCompat.getDrawable(this, drawable);
        else
            mDrawable = getResources().getDrawable(drawable);
        return mDrawable;
    }

    public int compatibilityGetColor(int targetColor) {
        int color;
        // Same version split as compatibilityGetDrawable; the argument is a color resource id, and
        // the result is the resolved ARGB int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            color = ContextCompat.getColor(this, targetColor);
        else
            color = getResources().getColor(targetColor);
        return color;
    }

    public void hideKeyboard() {
        // Any exception is swallowed; for example, when no view has focus, getCurrentFocus returns
        // null, the token lookup throws, and the call does nothing.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Accepts either a string resource id as an Integer or a literal String. Any other type, or a
     * missing action bar, leaves the title unchanged.
     */
    private void setToolbarTitle(Object title) {
        if (getSupportActionBar() != null) {
            if (title instanceof Integer) {
                getSupportActionBar().setTitle(getResources().getString((int) title));
            } else if (title instanceof String) {
                getSupportActionBar().setTitle((String) title);
            }
        }
    }

    /**
     * Lazily creates one Gson per activity instance; the parsing methods in this class build their
     * own instead.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Lazily builds a DBHelper through its constructor, separate from the object that
     * DBHelper.getInstance gives the other methods here; setDb replaces it.
     */
    public DBHelper getDb() {
        if (db == null) {
            db = new DBHelper(this);
        }
        return db;
    }

    public void setDb(DBHelper db) {
        this.db = db;
    }

    public Fragment getTempFragment() {
        return tempFragment;
    }

    public void setTempFragment(Fragment tempFragment) {
        this.tempFragment = tempFragment;
    }


    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }


    /**
     * set translucent Status Bar, works at KitKat and higher
     *
     * @param on whether the status bar is translucent
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        // Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and leaves the other window flags as
        // they were. Writing the attributes back is what applies the change.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    // open app at play store
    public void openAppOnStore() {
        // Tries the store app's market URI for this package first.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Log.e("rateApplication: ", "" + uri);

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page off the back stack once the user leaves it; NEW_DOCUMENT
        // and MULTIPLE_TASK open it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(goToMarket);

        } catch (ActivityNotFoundException e) {
            // If no app handles the market scheme, the same package id is opened as a web page by
            // whatever handles https.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + getPackageName())));
        }
    }



    /**
     * Parses the general app settings JSON. It returns null when parsing throws
     * JsonSyntaxException, after printing the stack trace.
     */
    public Settings getSettingsObject() {
        Settings settings = null;
        try {
            Gson gson = new Gson();
            String jsonString = DBHelper.getInstance(this).SelectSettingValueByKey(DBHelper.SETTING_APP_SETTINGS);
            settings = gson.fromJson(jsonString, Settings.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return settings;
    }

    /**
     * Same as getSettingsObject, but reads the auth-specific settings key.
     */
    public Settings getAuthSettingsObject() {
        Settings settings = null;
        try {
            Gson gson = new Gson();
            String jsonString = DBHelper.getInstance(this).SelectSettingValueByKey(DBHelper.SETTING_APP_SETTINGS_AUTH);
            settings = gson.fromJson(jsonString, Settings.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return settings;
    }


    public void checkForUpdates() {
        Settings settings = getSettingsObject();
        PackageManager manager = this.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            Log.i("package", "PackageName = " + info.packageName + "\nVersionCode = " + info.versionCode + "\nVersionName = " + info.versionName + "\nPermissions = " + info.permissions);

            // A prompt appears only when settings exist and the stored Android version is higher
            // than the installed versionCode. Example: a stored 12 with an installed 10 leads to a
            // prompt; a stored 10 or lower shows nothing.
            if (settings != null && settings.getAndroidVersion() > info.versionCode) {


                // Mode 1 is optional: the dialog offers a remind-later button and can be closed
                // with back, but not by tapping outside. Mode values other than 1 and 2 show no
                // dialog.
                if (settings.getAndroidUpdate() == 1) {
                    new MaterialDialog.Builder(this)
                            .typeface("flat_regular.ttf", "flat_regular.ttf")
                            .title(R.string.new_version_available)
                            .contentLineSpacing(2f)
                            .titleColor(getResources().getColor(R.color.success_title_collor))
                            .content(R.string.new_version_available_you_do_you_want_to_update)
                            .theme(Theme.LIGHT)
                            .canceledOnTouchOutside(false)
                            .positiveText(R.string.update_now)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    openAppOnStore();
                                }
                            })
                            .negativeText(R.string.remind_me_later)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .show();

                } else if (settings.getAndroidUpdate() == 2) {
                    // Mode 2 has no negative button and cancelable is false, so the update button
                    // is the only way to act on the dialog.
                    new MaterialDialog.Builder(this)
                            .typeface("flat_regular.ttf", "flat_regular.ttf")
                            .title(R.string.new_version_available)
                            .contentLineSpacing(2f)
                            .titleColor(getResources().getColor(R.color.success_title_collor))
                            .content(R.string.new_version_available_you_do_you_want_to_update)
                            .theme(Theme.LIGHT)
                            .canceledOnTouchOutside(false)
                            .positiveText(R.string.update_now)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    openAppOnStore();
                                }
                            })
                            .cancelable(false)
                            .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .show();
                }


            }

        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup only prints the trace; no dialog is shown.
            e.printStackTrace();
        }


    }

}
