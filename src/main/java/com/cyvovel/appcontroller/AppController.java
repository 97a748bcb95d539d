/*
 * Application subclass that, when the process starts, stores itself in a static field and creates
 * one shared AsyncHttpClient. It also initialises Dexter, OneSignal and Zopim chat. getInstance
 * returns null if it is called before onCreate has run.
 */
package com.cyvovel.appcontroller;

import android.app.Application;

import com.karumi.dexter.Dexter;
import com.loopj.android.http.AsyncHttpClient;
import com.onesignal.OneSignal;
import com.zopim.android.sdk.api.ZopimChat;

public class AppController extends Application {

    private static final String ZOPIM_ACCOUNT_KEY = "cyvovel";
    private static AppController mInstance;
    private AsyncHttpClient requestsManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        requestsManager = new AsyncHttpClient();
        Dexter.initialize(this);
        OneSignal.startInit(this).init();
        ZopimChat.init(ZOPIM_ACCOUNT_KEY);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public AsyncHttpClient getRequestsManager() {
        return requestsManager;
    }
}
