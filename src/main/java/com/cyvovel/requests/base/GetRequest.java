/*
 * Sends authenticated GET requests through the app's shared requests manager and turns the library
 * callbacks into RequestResponse calls. getInstance keeps one shared instance but swaps in the
 * caller's Context on every call, so database lookups and the logout on 401 use the most recent
 * caller's Context. get first sets headers with addAuthintication, then hands the URL to the
 * manager, whose JSON handler picks an overload by the parsed body type.
 */
package com.cyvovel.requests.base;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.cyvovel.appcontroller.AppController;
import com.cyvovel.database.DBHelper;
import com.cyvovel.model.Token;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.utility.LocaleUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRequest extends AppRequest{

    public static GetRequest instance = null;

    protected GetRequest(Context context) {
        setmContext(context);
    }


    /**
     * Synchronized so two concurrent first calls cannot each construct an instance.
     */
    public static synchronized GetRequest getInstance(Context context) {
        if (instance == null) {
            instance = new GetRequest(context);
        }
        instance.setmContext(context);
        return instance;
    }

    /**
     * Sets headers on the shared manager before each request. Accept comes first, then
     * Authorization only when stored token JSON exists and is non-empty, then the user's language.
     * Authorization is token type, a space and access token, so type "Bearer" with token "abc"
     * gives "Bearer abc".
     */
    public void addAuthintication(){

        AppController.getInstance().getRequestsManager().addHeader("Accept", "application/json");
        if (DBHelper.getInstance(getmContext()).SelectSettingValueByKey(DBHelper.SETTINGS_TOKEN_INFO) != null && DBHelper.getInstance(getmContext()).SelectSettingValueByKey(DBHelper.SETTINGS_TOKEN_INFO).length() > 0) {
            String tokenInfo=  DBHelper.getInstance(getmContext()).SelectSettingValueByKey(DBHelper.SETTINGS_TOKEN_INFO);
            // Parsed with the @Expose-only Gson from AppRequest.
            final Token tokenObj = getGson().fromJson(tokenInfo, Token.class);
            AppController.getInstance().getRequestsManager().addHeader("Authorization", tokenObj.getTokenType() + " " + tokenObj.getAccessToken());
        }
        AppController.getInstance().getRequestsManager().addHeader("Accept-Language", LocaleUtils.getLanguage(getmContext()));
    }
    public void get(String url,final String databaseModule,final RequestResponse call){
        addAuthintication();

        Log.i("url",""+url);
        AppController.getInstance().getRequestsManager().get(getmContext(),url, new JsonHttpResponseHandler() {

            // Handles a JSON object body, which needs a boolean "status". true passes the whole
            // object to OnSuccess and false passes the "message" value to OnFail. A missing or
            // non-boolean status throws, and the outer catch turns that into OnFail with the
            // exception text.
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                Log.i("json",""+response.toString());
                    try {
                        if(response.getBoolean("status")){
                            if(response != null) {
                                try {

                                    // Exceptions thrown inside the caller's OnSuccess are caught
                                    // here and reported through OnFail with the exception text.
                                    call.OnSuccess(response);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if(call != null) {
                                        call.OnFail(e.toString());
                                    }
                                }
                            }else {
                                try {
                                    if(call != null) {
                                        call.OnFail(null);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if(call != null) {
                                        call.OnFail(e.toString());
                                    }
                                }

                            }
                        }else{
                            call.OnFail(response.get("message"));
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                        Log.d("sss","errorrr here");
                        call.OnFail(e.toString());
                    }
            }

            // A JSON array body counts as success only when it has at least one element; an empty
            // array reaches OnFail(null).
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {

                Log.i("json",""+response.toString());

                try {
                    if(response.length() > 0){
                        call.OnSuccess(response);
                    }else{
                        if (call != null) {
                            call.OnFail(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                        if(call != null) {
                            call.OnFail(e.toString());
                        }
                }
            }


            // Failure with a plain-text body: 401 logs out through the current Context cast to
            // BaseActivity, and any other status passes the body text to OnFail.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable t) {
                super.onFailure(statusCode, headers, responseString, t);
                try {
                    if (call != null) {
                        if(statusCode == 401){
                            ((BaseActivity)getmContext()).logout();
                        }else {
                            call.OnFail(responseString.toString());
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    Log.d("sss","errorrr here");
                    call.OnFail(e.toString());
                }

            }

            // Failure with an array body follows the same 401 rule; other statuses pass the
            // array's text to OnFail.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable t, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
                try {
                    if (call != null) {
                        Log.i("error1",statusCode + " " + errorResponse);

                        if(statusCode == 401){
                            ((BaseActivity)getmContext()).logout();
                        }else {
                            call.OnFail(errorResponse.toString());
                        }

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    Log.d("sss","errorrr here");
                    call.OnFail(e.toString());
                }

            }

            // Failure with an object body. errorResponse may be null, in which case OnFail
            // receives null instead of text.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);

                try {
                    if (call != null) {
                        Log.i("error1",statusCode + " " + errorResponse);
                        if((statusCode == 401) ){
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
