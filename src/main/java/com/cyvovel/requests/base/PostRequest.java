/*
 * Sends authenticated POST requests through the shared requests manager and reports the outcome to
 * a RequestResponse. Each public method sets headers through addAuthintication and then posts.
 * stringPost passes the raw text body on, post parses JSON and reads "status" and "errors", and
 * postAndCache does the same after first replaying a cached copy through OnCachedData, then stores
 * each successful object body. The single instance's Context is replaced by every getInstance call
 * and is used for the database, the request and the BaseActivity logout on 401.
 */
package com.cyvovel.requests.base;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyvovel.appcontroller.AppController;
import com.cyvovel.database.DBHelper;
import com.cyvovel.model.Token;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.utility.LocaleUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest extends AppRequest {

    public static PostRequest instance = null;

    protected PostRequest(Context context) {
        setmContext(context);
    }


    /**
     * Synchronized so concurrent first calls share one instance; the Context is overwritten on
     * every call.
     */
    public static synchronized PostRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PostRequest(context);
        }
        instance.setmContext(context);
        return instance;
    }

    /**
     * Adds a Merchant-key header only when a non-empty merchant setting is stored. The "" prefix
     * just makes the concatenation a String.
     */
    public void addMarchant(){
        if (DBHelper.getInstance(getmContext()).SelectSettingValueByKey(DBHelper.SETTING_MERCHANT) != null && DBHelper.getInstance(getmContext()).SelectSettingValueByKey(DBHelper.SETTING_MERCHANT).length() > 0) {
            AppController.getInstance().getRequestsManager().addHeader("Merchant-key", "" + DBHelper.getInstance(getmContext()).SelectSettingValueByKey(DBHelper.SETTING_MERCHANT));
        }
    }
    /**
     * Same header sequence as the GET side: Accept, then Authorization built from stored token
     * JSON as token type, a space and access token, then Accept-Language.
     */
    public void addAuthintication(){

        AppController.getInstance().getRequestsManager().addHeader("Accept", "application/json");
        if (DBHelper.getInstance(getmContext()).SelectSettingValueByKey(DBHelper.SETTINGS_TOKEN_INFO) != null && DBHelper.getInstance(getmContext()).SelectSettingValueByKey(DBHelper.SETTINGS_TOKEN_INFO).length() > 0) {
            String tokenInfo=  DBHelper.getInstance(getmContext()).SelectSettingValueByKey(DBHelper.SETTINGS_TOKEN_INFO);
            final Token tokenObj = getGson().fromJson(tokenInfo, Token.class);
            AppController.getInstance().getRequestsManager().addHeader("Authorization", tokenObj.getTokenType() + " " + tokenObj.getAccessToken());
        }
        AppController.getInstance().getRequestsManager().addHeader("Accept-Language", LocaleUtils.getLanguage(getmContext()));
    }

    /**
     * Text variant: the body is never parsed, so any successful response text goes to OnSuccess
     * unchanged.
     */
    public void stringPost(String url,RequestParams params,final RequestResponse call){
        // The logged URL has a trailing slash appended, but the request itself uses url exactly as
        // given.
        Log.i("url",url + "/");
        addAuthintication();

        AppController.getInstance().getRequestsManager().post(getmContext(),url ,params ,new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                        Log.i("response",statusCode + " " + responseString);

                        call.OnSuccess(responseString);
                    }

                    // Leaves byte-level failures to the superclass handling.
                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBytes, Throwable error) {
                        super.onFailure(statusCode, headers, responseBytes, error);
                    }

            // A 401 produces no callback here, neither OnFail nor logout. Other statuses pass the
            // text body to OnFail.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable t) {
                try {
                    if (call != null) {
                        Log.i("error1",statusCode + " " + responseString);
                        if((statusCode != 401)){
                            call.OnFail(responseString);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("sss","errorrr here");
                    call.OnFail(e.toString());
                }
            }
        });
    }

    /**
     * JSON variant. The handler routes by parsed body type: object, array or plain string.
     */
    public void post(String url,RequestParams params,final RequestResponse call){
        addAuthintication();
        Log.i("url",""+url);
        AppController.getInstance().getRequestsManager().post(getmContext(),url, params,  new JsonHttpResponseHandler() {

            // A "status" of true passes the whole object to OnSuccess. Otherwise a non-null
            // "errors" object is scanned for the first key whose value is an array, and that
            // array's first element goes to OnFail. For example,
            // {"status":false,"errors":{"email":["Taken"]}} gives OnFail("Taken").
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                Log.i("json",""+response.toString());
                try {
                    if(response.getBoolean("status")){
                        call.OnSuccess(response);
                    }else{
                        if(response.has("errors") && !response.isNull("errors")) {
                            Iterator<String> iter = response.getJSONObject("errors").keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                try {
                                    JSONArray value = response.getJSONObject("errors").getJSONArray(key);
                                    if(value.length()> 0){
                                        call.OnFail(value.get(0));
                                    }

                                    // Returning here stops after the first array-valued key, so
                                    // only one error is reported. If that array is empty, no
                                    // callback runs at all.
                                    return;
                                } catch (JSONException e) {
                                    // Something went wrong!
                                }
                            }
                            // Reached only when no key held an array; OnFail then gets "message",
                            // or null when it is absent.
                            call.OnFail(response.optString("message", null));
                        }else{
                            // With no usable "errors", a missing "message" throws, and the outer
                            // catch reports the exception text instead.
                            String message = response.getString("message");
                            call.OnFail(message);
                        }

                    }
                } catch (Exception e) {

                        e.printStackTrace();
                    Log.d("sss","errorrr here");
                    call.OnFail(e.toString());

                }
            }

            // Any array body, empty or not, counts as success here.
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                Log.i("json",""+response.toString());

                try {
                    call.OnSuccess(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("sss","errorrr here");
                    call.OnFail(e.toString());
                }

            }

            // Failure with a text body: the body is logged in pieces, then 401 logs out and any
            // other status calls OnFail(null), so the text itself is not passed on.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable t) {
                super.onFailure(statusCode, headers, responseString, t);

                try {
                    if (call != null) {
                        // Logs in chunks of 1000 characters. A 2,500-character body logs [0,1000),
                        // [1000,2000) and [2000,2500). A length that is an exact multiple, such as
                        // 2,000, adds one final empty chunk.
                        int maxLogSize = 1000;
                        for(int i = 0; i <= responseString.length() / maxLogSize; i++) {
                            int start = i * maxLogSize;
                            int end = (i+1) * maxLogSize;
                            end = end > responseString.length() ? responseString.length() : end;
                            Log.v("error", responseString.substring(start, end));
                        }

                        Log.i("error3",""+responseString);

                        if(statusCode == 401){
                            ((BaseActivity)getmContext()).logout();
                        }else {
                            call.OnFail(null);
                        }

                    }
                } catch (Exception e) {

                    Log.d("sss","errorrr here");
                    call.OnFail(e.toString());
                    e.printStackTrace();
                }


            }

            // A body that parses to neither an object nor an array arrives here as text and goes
            // straight to OnSuccess.
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                call.OnSuccess(responseString);
            }

            // Failure with an array body: 401 logs out, otherwise OnFail(null). A null
            // errorResponse throws at the log line, so OnFail gets the exception text instead.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable t, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
                try {
                    if (call != null) {
                        Log.i("error2",statusCode + " " + errorResponse.toString());
                        if(statusCode == 401){
                            ((BaseActivity)getmContext()).logout();
                        }else {
                            call.OnFail(null);
                        }

                    }
                } catch (Exception e) {

                    Log.d("sss","errorrr here");
                    call.OnFail(e.toString());
                    e.printStackTrace();
                }


            }

            // Failure with an object body: 401 logs out, otherwise OnFail(null) whatever the body
            // contains.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);

                try {
                    if(call != null) {
                        Log.i("error1",statusCode + " " + errorResponse);
                        if(statusCode == 401){
                            ((BaseActivity)getmContext()).logout();
                        }else {
                            call.OnFail(null);
                        }

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    Log.d("sss","errorrr here");
                    call.OnFail(e.toString());
                }
            }

        });
    }

    /**
     * The cache argument names the module key. When it is non-null, the stored copy for the
     * current user and category "NONE" is parsed and handed to OnCachedData synchronously, before
     * the request is sent. Callers can therefore receive cached data first and fresh data later.
     */
    public void postAndCache(String url,RequestParams params,final String cache,final RequestResponse call){
        addAuthintication();
        if(cache != null){
            String json = SelectCached(cache,GetUserId(),"NONE");
            if(json != null){
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A stored value that is not valid JSON is only printed, and the request still
                    // goes ahead.
                    call.OnCachedData(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        Log.i("url",""+url);
        AppController.getInstance().getRequestsManager().post(getmContext(),url, params,  new JsonHttpResponseHandler() {

            // On "status" true, the whole object is saved under the cache key before OnSuccess, so
            // the next call's cached copy is this response. If the save or the caller's OnSuccess
            // throws, OnFail gets the exception text.
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                Log.i("json",""+response.toString());
                try {
                    if(response.getBoolean("status")){
                        try {
                            if(response != null) {
                                if(cache != null) {
                                    save(cache, response.toString(), GetUserId(), "NONE");
                                }
                                call.OnSuccess(response);
                            }else {
                                if(call!= null) {
                                    call.OnFail(null);
                                }

                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            if(call != null) {
                                call.OnFail(e.toString());
                            }

                        }
                    }else{
                        // isNull is true both when "errors" is missing and when it is JSON null.
                        // The empty object used then yields no keys, so control falls through to
                        // the "message" lookup.
                        Iterator<String> iter = (response.isNull("errors") ? new JSONObject() : response.getJSONObject("errors")).keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            try {
                                JSONArray value = response.getJSONObject("errors").getJSONArray(key);
                                if(value.length()> 0){
                                    call.OnFail(value.get(0));
                                }

                                // As in post, the first array-valued key ends the handling, with
                                // no callback when that array is empty.
                                return;
                            } catch (JSONException e) {
                                // Something went wrong!
                            }
                        }
                        // OnFail gets "message", or null when the body has none.
                        call.OnFail(response.optString("message", null));
                    }
                } catch (Exception e) {

                        e.printStackTrace();
                    Log.d("sss","errorrr here");
                    call.OnFail(e.toString());

                }
            }

            // Array bodies count as success but are not written to the cache.
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                Log.i("json",""+response.toString());

                try {
                    call.OnSuccess(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("sss","errorrr here");
                    call.OnFail(e.toString());
                }

            }

            // Same chunked logging as post, but non-401 failures pass the text body to OnFail.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable t) {
                super.onFailure(statusCode, headers, responseString, t);

                try {
                    if (call != null) {
                        int maxLogSize = 1000;
                        for(int i = 0; i <= responseString.length() / maxLogSize; i++) {
                            int start = i * maxLogSize;
                            int end = (i+1) * maxLogSize;
                            end = end > responseString.length() ? responseString.length() : end;
                            Log.v("error", responseString.substring(start, end));
                        }

                        Log.i("error3",""+responseString);
                        if(statusCode == 401){
                            ((BaseActivity)getmContext()).logout();
                        }else {
                            call.OnFail(responseString.toString());
                        }

                    }
                } catch (Exception e) {
                    Log.d("sss","errorrr here");
                    call.OnFail(e.toString());
                    e.printStackTrace();
                }


            }

            // Plain-text success goes straight to OnSuccess and is not cached.
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                call.OnSuccess(responseString);
            }

            // Failure with an array body: 401 logs out, otherwise the array text goes to OnFail. A
            // null errorResponse throws at the log line and is reported as the exception text.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable t, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
                try {
                    if (call != null) {
                        Log.i("error2",statusCode + " " + errorResponse.toString());

                        if(statusCode == 401){
                            ((BaseActivity)getmContext()).logout();
                        }else {
                            call.OnFail(errorResponse.toString());
                        }


                    }
                } catch (Exception e) {
                    Log.d("sss","errorrr here");
                    call.OnFail(e.toString());
                    e.printStackTrace();
                }


            }

            // Failure with an object body: 401 logs out, otherwise OnFail gets the object text, or
            // null when there is no body.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
                try {
                    if(call != null) {
                        Log.i("error1",statusCode + " " + errorResponse);
                        if(statusCode == 401){
                            ((BaseActivity)getmContext()).logout();
                        }else {
                            call.OnFail(errorResponse != null ? errorResponse.toString() : null);
                        }

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    Log.d("sss","errorrr here");
                    call.OnFail(e.toString());
                }
            }

        });
    }

}
