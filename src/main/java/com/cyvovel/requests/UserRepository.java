/*
 * Wraps the app's account and settings HTTP calls behind one shared instance. Each call turns a
 * model object or plain values into RequestParams, posts or gets them, and reports back through an
 * UpdateUiAfterResponse callback. Apart from Login, every method hands PostRequest or GetRequest a
 * RequestResponse whose three methods forward failure, cached data and success to that callback,
 * sometimes after parsing the JSON body. Several methods write the returned "customers" object to
 * DBHelper under SETTING_CURRENT_USER, and the settings calls store their "settings" object the
 * same way. Login alone talks to the requests manager directly and also persists the token, and
 * every callback reads the context from the shared instance at the moment it runs.
 */
package com.cyvovel.requests;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyvovel.R;
import com.cyvovel.appcontroller.AppController;
import com.cyvovel.database.DBHelper;
import com.cyvovel.model.Message;
import com.cyvovel.model.Notification;
import com.cyvovel.model.Token;
import com.cyvovel.model.User;
import com.cyvovel.model.requestModels.ChangePasswordModel;
import com.cyvovel.model.requestModels.ContactUsModel;
import com.cyvovel.model.requestModels.EditProfileModelModel;
import com.cyvovel.model.requestModels.LoginModel;
import com.cyvovel.model.requestModels.MerchantModel;
import com.cyvovel.model.requestModels.NewChangePasswordModel;
import com.cyvovel.model.requestModels.RegisterModel;
import com.cyvovel.model.requestModels.ResendModel;
import com.cyvovel.model.requestModels.VerifyModel;
import com.cyvovel.requests.base.AppRequest;
import com.cyvovel.requests.base.GetRequest;
import com.cyvovel.requests.base.PostRequest;
import com.cyvovel.requests.base.RequestResponse;
import com.cyvovel.requests.base.UpdateUiAfterResponse;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context accessors setmContext and getmContext used throughout come from AppRequest.
 */
public class UserRepository extends AppRequest {
    private static final String TAG = "UserRepository";
    /**
     * Created lazily in getInstance and then reused by every later caller.
     */
    private static UserRepository instance = null;
    private AlertDialog dialog;
    /**
     * Only stores the given context; getInstance is the path that creates the shared object and
     * reuses it.
     */
    protected UserRepository(Context context) {
        setmContext(context);
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized UserRepository getInstance(Context context) {
        if (instance == null) {
            instance = new UserRepository(context);
        }
        // Runs on every call, not only at creation, so the most recent caller's context replaces
        // the earlier one. The anonymous callbacks below call getmContext() when the reply
        // arrives, so a request started from one screen resolves strings and DBHelper against
        // whatever context was set last.
        instance.setmContext(context);
        return instance;
    }

    /**
     * Posts the login fields to APIEndpoints.LOGIN and sorts the JSON reply into success or a
     * failure code. The codes are 401 for a body with "error" and "message" or for an HTTP 401,
     * the HTTP status for other transport failures, 2 for any other body, and 3 when reading the
     * body throws.
     */
    public void Login(LoginModel obj, UpdateUiAfterResponse call) {
        // The model builds its own request parameters; this method adds nothing to them.
        RequestParams params = obj.generateRequestParams();
        // Unlike the other methods, this goes straight to the requests manager with a
        // JsonHttpResponseHandler, so it receives raw status codes and headers instead of a
        // RequestResponse.
        AppController.getInstance().getRequestsManager().post(getmContext(), APIEndpoints.LOGIN, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("json", "login response: " + statusCode);
                try {
                    // Success needs both keys. A body with only "token" falls through to the
                    // checks below and ends as code 2 unless it also has both "error" and
                    // "message".
                    if (response.has("token") && response.has("customers")) {

                        Token token = null;
                        if (response instanceof JSONObject) {
                            Log.i("OnSuccess", "OnSuccess: JsonArray");
                            JSONObject jsonObject = response;
                            if (jsonObject.has("token") && jsonObject.has("customers")) {
                                // The token is written first. If "customers" is not a JSON object,
                                // getJSONObject throws after the token is already stored, the
                                // stored user stays as it was, and the catch reports code 3.
                                DBHelper.getInstance(getmContext()).updateSettingValueByKey(DBHelper.SETTINGS_TOKEN_INFO, response.getJSONObject("token").toString());
                                DBHelper.getInstance(getmContext()).updateSettingValueByKey(DBHelper.SETTING_CURRENT_USER, jsonObject.getJSONObject("customers").toString());
                            }

                            // The token variable is never assigned here, so the callback receives
                            // null; the token and user JSON exist only in the DBHelper settings
                            // written above.
                            call.OnSuccess(token);

                        }

                    } else if (response.has("error") && response.has("message")){
                            // A successful HTTP reply that describes an error is reported with the
                            // same 401 that an HTTP 401 produces in onFailure, so the callback
                            // cannot tell the two apart.
                            call.OnFail(401);
                    } else {
                        // For example, an empty object {} or one with only "error" lands here.
                        call.OnFail(2);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("sss", "errorrr here");
                    // Covers a JSONException from getJSONObject, and also a null response, which
                    // throws at the first has call.
                    call.OnFail(3);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Lets the base handler run first; the callback is told afterwards.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {


                    // With a null callback the failure is dropped without any report.
                    if (call != null) {
                        Log.i("error1", statusCode + " " + errorResponse);
                        // Both branches forward the raw status code, so a 500 reaches the caller
                        // as 500 and a 401 as 401.
                        if (statusCode == 401) {
                            call.OnFail(statusCode);
                        } else {
                            call.OnFail(statusCode);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("sss", "errorrr here");
                    // Here the failure value is a String holding the exception text, not an int,
                    // so the callback must accept either type.
                    call.OnFail(e.toString());
                }
            }
        });
    }

    /**
     * Posts the registration fields to APIEndpoints.REGISTER and passes the reply object through
     * untouched; nothing is stored locally.
     */
    public void Register(RegisterModel obj, UpdateUiAfterResponse call) {
        RequestParams params = obj.generateRequestParams();

        PostRequest.getInstance(getmContext()).post(APIEndpoints.REGISTER, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                Log.i(TAG, "OnFail: " + failMessage);
                // A null failure is swapped for the localized error_happened string, so on this
                // path the caller always receives a non-null message.
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }
            }

            @Override
            public void OnCachedData(Object object) {
                // Cached data from PostRequest is forwarded as it is.
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");


                // The reply object goes to the caller without parsing or type checks.
                call.OnSuccess(object);


            }
        });
    }


    /**
     * Same pass-through shape as Register, aimed at APIEndpoints.VERIFY with the VerifyModel's
     * parameters.
     */
    public void verify(VerifyModel obj, UpdateUiAfterResponse call) {
        RequestParams params = obj.generateRequestParams();

        PostRequest.getInstance(getmContext()).post(APIEndpoints.VERIFY, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                Log.i(TAG, "OnFail: " + failMessage);
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");


                call.OnSuccess(object);


            }
        });
    }

    /**
     * Sends only the "mobile" field to APIEndpoints.FORGET_PASSWORD. The number goes out exactly
     * as given, without the prefix rewrite that changeMobileNumber applies.
     */
    public void forgotPassword(String mobile, UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();

        params.put("mobile", mobile);

        PostRequest.getInstance(getmContext()).post(APIEndpoints.FORGET_PASSWORD, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                Log.i(TAG, "OnFail: " + failMessage);
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");


                call.OnSuccess(object);


            }
        });
    }

    /**
     * Pass-through post to APIEndpoints.SEND_VERIFICATION_CODE; success hands the raw reply object
     * to the caller.
     */
    public void sendVerificationCode(ResendModel obj, UpdateUiAfterResponse call) {
        RequestParams params = obj.generateRequestParams();

        PostRequest.getInstance(getmContext()).post(APIEndpoints.SEND_VERIFICATION_CODE, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                Log.i(TAG, "OnFail: " + failMessage);
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");


                call.OnSuccess(object);


            }
        });
    }


    /**
     * Uploads up to two image files by path as the parts "logo" and "cover", then refreshes the
     * stored user from the reply. Either path may be null; with both null the post still goes out
     * with no file parts.
     */
    public void uploadLogoAndCover(String logo, String cover, final UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        // A null path skips that part, so one image can be changed without touching the other.
        if (logo != null) {
            try {
                params.put("logo", new File(logo));
            } catch (FileNotFoundException e) {
                // If put throws FileNotFoundException, that part is left out and the request
                // continues with whatever else was added; the caller is not told.
                e.printStackTrace();
            }
        }
        if (cover != null) {
            try {
                params.put("cover", new File(cover));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        PostRequest.getInstance(getmContext()).post(APIEndpoints.EDIT_LOGO_COVER, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                Log.i(TAG, "OnFail: " + failMessage);
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");
                // Assumes PostRequest delivers a JSONObject on success; any other type throws
                // ClassCastException here, outside any catch.
                JSONObject jsonObject = (JSONObject) object;
                // Only a reply holding "customers" counts as success.
                if (jsonObject.has("customers")) {
                    Token token = null;
                    if (jsonObject instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        try {
                            // A JSONException, for example when "customers" is present but not an
                            // object, is only printed. The flow still reports success below, with
                            // the stored user unchanged.
                            DBHelper.getInstance(getmContext()).updateSettingValueByKey(DBHelper.SETTING_CURRENT_USER, jsonObject.getJSONObject("customers").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Success carries null; the refreshed user is available only through the
                        // SETTING_CURRENT_USER setting written above.
                        call.OnSuccess(token);
                    }
                } else {
                    // Code 2 marks a successful HTTP reply without "customers", the same code
                    // Login uses for an unrecognized body.
                    call.OnFail(2);
                }
            }
        });
    }


    /**
     * Pass-through post of the merchant request fields to APIEndpoints.COMPANIES_REQUEST.
     */
    public void SendCompanyRequest(MerchantModel obj, UpdateUiAfterResponse call) {
        RequestParams params = obj.generateRequestParams();

        PostRequest.getInstance(getmContext()).post(APIEndpoints.COMPANIES_REQUEST, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                Log.i(TAG, "OnFail: " + failMessage);
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");


                call.OnSuccess(object);


            }
        });
    }


    /**
     * Pass-through post of the contact form fields to APIEndpoints.CONTACTUS.
     */
    public void contactUs(ContactUsModel obj, UpdateUiAfterResponse call) {
        RequestParams params = obj.generateRequestParams();

        PostRequest.getInstance(getmContext()).post(APIEndpoints.CONTACTUS, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                Log.i(TAG, "OnFail: " + failMessage);
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");


                call.OnSuccess(object);


            }
        });
    }


    /**
     * Pass-through post to APIEndpoints.CHANGE_PASSWORD; the model supplies the parameters.
     */
    public void ChangePassword(ChangePasswordModel obj, UpdateUiAfterResponse call) {
        RequestParams params = obj.generateRequestParams();

        PostRequest.getInstance(getmContext()).post(APIEndpoints.CHANGE_PASSWORD, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                Log.i(TAG, "OnFail: " + failMessage);
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");


                call.OnSuccess(object);


            }
        });
    }


    /**
     * Pass-through post to APIEndpoints.CHANGE_FORGOT_PASSWORD, carrying the
     * NewChangePasswordModel's parameters.
     */
    public void changeForgotPassword(NewChangePasswordModel obj, UpdateUiAfterResponse call) {
        RequestParams params = obj.generateRequestParams();


        PostRequest.getInstance(getmContext()).post(APIEndpoints.CHANGE_FORGOT_PASSWORD, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                Log.i(TAG, "OnFail: " + failMessage);
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");


                call.OnSuccess(object);


            }
        });
    }


    /**
     * Sends the new number to APIEndpoints.CHANGE_MOBILE_SEND_CODE and passes the reply through
     * untouched. verifyChangeMobileNumber later sends a number together with a verification code.
     */
    public void changeMobileNumber(String mobile, UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        // Drops the "0" that follows a leading "966": "9660512" becomes "966" + "512" = "966512",
        // while "966512" or "0512" pass unchanged. The mobile argument must be non-null, since
        // startsWith on null throws NullPointerException.
        params.put("mobile", "" + (mobile.startsWith("9660") ? "966" + mobile.substring(4) : mobile));


        PostRequest.getInstance(getmContext()).post(APIEndpoints.CHANGE_MOBILE_SEND_CODE, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                Log.i(TAG, "OnFail: " + failMessage);
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");

                call.OnSuccess(object);


            }
        });
    }

    /**
     * Sends the number and code to APIEndpoints.VERIFY_CHANGE_MOBILE_SEND_CODE and, on a reply
     * with "customers", stores the updated user. Unlike changeMobileNumber, no prefix rewrite is
     * applied to the number here.
     */
    public void verifyChangeMobileNumber(String mobile, String verification_code, UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        // String concatenation turns a null argument into the text "null" instead of omitting the
        // field; the same holds for the code below.
        params.put("mobile", "" + mobile);
        params.put("verification_code", "" + verification_code);


        PostRequest.getInstance(getmContext()).post(APIEndpoints.VERIFY_CHANGE_MOBILE_SEND_CODE, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                Log.i(TAG, "OnFail: " + failMessage);
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");
                // As in uploadLogoAndCover, a success value that is not a JSONObject throws
                // ClassCastException.
                JSONObject jsonObject = (JSONObject) object;
                if (jsonObject.has("customers")) {
                    Token token = null;
                    if (jsonObject instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        try {
                            // Overwrites the stored user with the server's copy. A malformed
                            // "customers" value is only printed, and success is still reported.
                            DBHelper.getInstance(getmContext()).updateSettingValueByKey(DBHelper.SETTING_CURRENT_USER, jsonObject.getJSONObject("customers").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        call.OnSuccess(token);
                    }
                } else {
                    // Code 2 means the reply lacked "customers".
                    call.OnFail(2);
                }

            }
        });
    }

    /**
     * Checks a password-reset code at APIEndpoints.VERIFY_FORGOT_PASSWORD_SEND_CODE with the same
     * handling as verifyChangeMobileNumber. A reply with "customers" replaces the stored user and
     * reports success with null; anything else reports code 2.
     */
    public void verifyForgotPasswordCode(String mobile, String verification_code, UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        params.put("mobile", "" + mobile);
        params.put("verification_code", "" + verification_code);


        PostRequest.getInstance(getmContext()).post(APIEndpoints.VERIFY_FORGOT_PASSWORD_SEND_CODE, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                Log.i(TAG, "OnFail: " + failMessage);
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");
                JSONObject jsonObject = (JSONObject) object;
                // The "customers" key is the only success test; the rest of the reply is ignored.
                if (jsonObject.has("customers")) {
                    Token token = null;
                    if (jsonObject instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        try {
                            DBHelper.getInstance(getmContext()).updateSettingValueByKey(DBHelper.SETTING_CURRENT_USER, jsonObject.getJSONObject("customers").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        call.OnSuccess(token);
                    }
                } else {
                    call.OnFail(2);
                }

            }
        });
    }

    /**
     * Posts profile edits to APIEndpoints.UPDATE_PROFILE and replaces the stored user with the
     * returned "customers" object. It reports success with null, or code 2 when that key is
     * absent.
     */
    public void EditProfile(EditProfileModelModel obj, UpdateUiAfterResponse call) {
        RequestParams params = obj.generateRequestParams();


        PostRequest.getInstance(getmContext()).post(APIEndpoints.UPDATE_PROFILE, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                Log.i(TAG, "OnFail: " + failMessage);
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");
                JSONObject jsonObject = (JSONObject) object;
                if (jsonObject.has("customers")) {
                    Token token = null;
                    if (jsonObject instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        try {
                            DBHelper.getInstance(getmContext()).updateSettingValueByKey(DBHelper.SETTING_CURRENT_USER, jsonObject.getJSONObject("customers").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        call.OnSuccess(token);
                    }
                } else {
                    call.OnFail(2);
                }

            }
        });
    }


    /**
     * Fetches the current user from APIEndpoints.GET_USER_INFO, parses "customers" into a User,
     * stores the same JSON and hands the User to the caller. Any missing or unparsable data ends
     * as failure code 1.
     */
    public void getUserData(UpdateUiAfterResponse call) {
        // No cache key is given here, whereas the settings and message fetches pass their endpoint
        // as one.
        GetRequest.getInstance(getmContext()).get(APIEndpoints.GET_USER_INFO, null, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                Log.i(TAG, "OnFail: " + failMessage);
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {

                Log.i("OnSuccess", "OnSuccess:");
                User user = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject jsonObject = (JSONObject) object;
                        if (jsonObject.has("customers")) {
                            Gson gson = new Gson();
                            // Gson parses before the DBHelper write, so a JsonSyntaxException
                            // leaves the stored user untouched and user still null.
                            user = gson.fromJson(jsonObject.getJSONObject("customers").toString(), User.class);
                            DBHelper.getInstance(getmContext()).updateSettingValueByKey(DBHelper.SETTING_CURRENT_USER, jsonObject.getJSONObject("customers").toString());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // user stays null when the body is not a JSONObject, when it lacks "customers", or
                // when any step throws, and all of these cases collapse into the same code.
                if (user != null) {

                        call.OnSuccess(user);



                } else {
                    // Code 1 is the single failure code for a success reply that yields no User,
                    // shared by the methods below that parse one.
                    call.OnFail(1);
                }

            }
        });
    }


    /**
     * Posts the notifications flag as an int to APIEndpoints.RECIEVE_NOTIFICATIONS. Like
     * getUserData, it turns the returned "customers" object into a User that is stored and passed
     * on, or reports code 1.
     */
    public void changeNotificationSettings(int enabled, UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        // The int is sent as given; nothing here restricts it to 0 or 1.
        params.put("notifications", enabled);

        PostRequest.getInstance(getmContext()).post(APIEndpoints.RECIEVE_NOTIFICATIONS, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                // Failures pass through raw here, so a null message reaches the caller, unlike in
                // the methods that substitute error_happened.
                call.OnFail(failMessage);
            }

            // Cached data is dropped; the caller hears only from OnFail or OnSuccess.
            @Override
            public void OnCachedData(Object object) {

            }

            @Override
            public void OnSuccess(Object object) {

                User user = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject jsonObject = (JSONObject) object;
                        if (jsonObject.has("customers")) {
                            Gson gson = new Gson();
                            user = gson.fromJson(jsonObject.getJSONObject("customers").toString(), User.class);
                            // Written only after Gson succeeds, so the stored user and the
                            // returned User come from the same JSON.
                            DBHelper.getInstance(getmContext()).updateSettingValueByKey(DBHelper.SETTING_CURRENT_USER, jsonObject.getJSONObject("customers").toString());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (user != null) {

                    call.OnSuccess(user);



                } else {
                    // Same code 1 as getUserData for any reply that did not yield a User.
                    call.OnFail(1);
                }
            }
        });
    }

    /**
     * Posts the language value to APIEndpoints.CHANGE_LANGUAGE with the same User parse, store and
     * code-1 handling as changeNotificationSettings; cached data is ignored.
     */
    public void changeLanguage(String lang, UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        params.put("language", lang);

        PostRequest.getInstance(getmContext()).post(APIEndpoints.CHANGE_LANGUAGE, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                call.OnFail(failMessage);
            }

            @Override
            public void OnCachedData(Object object) {

            }

            @Override
            public void OnSuccess(Object object) {

                User user = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject jsonObject = (JSONObject) object;
                        if (jsonObject.has("customers")) {
                            Gson gson = new Gson();
                            user = gson.fromJson(jsonObject.getJSONObject("customers").toString(), User.class);
                            DBHelper.getInstance(getmContext()).updateSettingValueByKey(DBHelper.SETTING_CURRENT_USER, jsonObject.getJSONObject("customers").toString());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (user != null) {

                    call.OnSuccess(user);



                } else {
                    call.OnFail(1);
                }
            }
        });
    }


    /**
     * Posts the "available" flag to APIEndpoints.CHANGE_AVAILABLITY. The reply handling matches
     * changeNotificationSettings: it stores and returns the updated User, or reports code 1.
     */
    public void changeAvailability(int enabled, UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        params.put("available", enabled);
        Log.i(TAG, "changeAvailability: " + enabled);
        PostRequest.getInstance(getmContext()).post(APIEndpoints.CHANGE_AVAILABLITY, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                call.OnFail(failMessage);
            }

            @Override
            public void OnCachedData(Object object) {

            }

            @Override
            public void OnSuccess(Object object) {

                User user = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject jsonObject = (JSONObject) object;
                        if (jsonObject.has("customers")) {
                            Gson gson = new Gson();
                            user = gson.fromJson(jsonObject.getJSONObject("customers").toString(), User.class);
                            DBHelper.getInstance(getmContext()).updateSettingValueByKey(DBHelper.SETTING_CURRENT_USER, jsonObject.getJSONObject("customers").toString());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (user != null) {

                    call.OnSuccess(user);



                } else {
                    call.OnFail(1);
                }
            }
        });
    }


    /**
     * Posts the "fast_service" flag to APIEndpoints.CHANGE_FAST_SERVICE, then parses, stores and
     * returns the User as changeNotificationSettings does.
     */
    public void changeFastService(int enabled, UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        params.put("fast_service", enabled);

        PostRequest.getInstance(getmContext()).post(APIEndpoints.CHANGE_FAST_SERVICE, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                call.OnFail(failMessage);
            }

            @Override
            public void OnCachedData(Object object) {

            }

            @Override
            public void OnSuccess(Object object) {

                User user = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject jsonObject = (JSONObject) object;
                        if (jsonObject.has("customers")) {
                            Gson gson = new Gson();
                            user = gson.fromJson(jsonObject.getJSONObject("customers").toString(), User.class);
                            DBHelper.getInstance(getmContext()).updateSettingValueByKey(DBHelper.SETTING_CURRENT_USER, jsonObject.getJSONObject("customers").toString());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (user != null) {

                    call.OnSuccess(user);



                } else {
                    call.OnFail(1);
                }
            }
        });
    }


    /**
     * Posts the coordinates to APIEndpoints.UPDATE_LOCATION and returns the User from the reply.
     * Unlike its siblings, it does not write the user to DBHelper.
     */
    public void updateLocation(double _lat, double _long, UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        params.put("latitude", _lat);
        params.put("longitude", _long);

        PostRequest.getInstance(getmContext()).post(APIEndpoints.UPDATE_LOCATION, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                call.OnFail(failMessage);
            }

            @Override
            public void OnCachedData(Object object) {

            }

            @Override
            public void OnSuccess(Object object) {

                // A missing or non-object "customers" makes optJSONObject return null,
                // String.valueOf turns that into the text "null", and Gson parses "null" to a null
                // User. A reply that is not a JSONObject also gives null. A malformed object,
                // though, throws JsonSyntaxException out of this method, since nothing here
                // catches it.
                User user = object instanceof JSONObject ? new Gson().fromJson(String.valueOf(((JSONObject) object).optJSONObject("customers")), User.class) : null;
                // Null here covers both a missing "customers" object and a reply that is not a
                // JSONObject, and both are reported as code 1.
                if (user != null) {

                    call.OnSuccess(user);



                } else {
                    call.OnFail(1);
                }
            }
        });
    }

    /**
     * Fetches one page of notifications from APIEndpoints.GET_NOTIFICATION, parses the
     * "notifications" array into Notification objects and hands the list over. Cached data is
     * forwarded to the caller.
     */
    public void getNoficiations(int page, UpdateUiAfterResponse call) {
        String cache = null;
        // Only page 1 passes a cache key, the bare endpoint; every later page passes null.
        if (page == 1) {
            cache = APIEndpoints.GET_NOTIFICATION;
        }
        // For page 3 the path is GET_NOTIFICATION + "?page=3" and the cache key is null. For page
        // 1 the key is the endpoint without the query string.
        GetRequest.getInstance(getmContext()).get(APIEndpoints.GET_NOTIFICATION + "?page=" + page, cache, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                call.OnFail(failMessage);
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {

                Log.i("OnSuccess", "OnSuccess:");
                ArrayList<Notification> dataArrayList = null;
                try {
                    if (object instanceof JSONObject) {

                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject jsonObject = (JSONObject) object;

                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<Notification>>() {
                        }.getType();
                        // A missing "notifications" key throws JSONException. An empty array
                        // yields an empty list, which still counts as success.
                        dataArrayList = gson.fromJson(jsonObject.getJSONArray("notifications").toString(), type);

                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (dataArrayList != null) {

                    // The list may be empty; callers get it as is.
                    call.OnSuccess(dataArrayList);


                } else {
                    // Parse failures and non-JSONObject replies both end here with a null message,
                    // which this method does not replace with error_happened.
                    call.OnFail(null);
                }
            }
        });
    }

    /**
     * Loads app settings from APIEndpoints.GET_SETTINGS, with the endpoint as cache key, stores
     * the "settings" object as SETTING_APP_SETTINGS and passes the whole reply on. A reply that is
     * not a JSONObject triggers no callback, and neither does a JsonSyntaxException or other
     * non-JSON exception; only a JSONException is reported, as OnFail(null).
     */
    public void getSettings(final UpdateUiAfterResponse call) {
        String cache = APIEndpoints.GET_SETTINGS;

        GetRequest.getInstance(getmContext()).get(APIEndpoints.GET_SETTINGS, cache, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                call.OnFail(failMessage);
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {

                Log.i("OnSuccess", "OnSuccess:");
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject jsonObject = (JSONObject) object;
                        // The store happens before the callback, so the setting already holds the
                        // new value when the caller runs. A missing "settings" key throws first,
                        // and neither step happens.
                        DBHelper.getInstance(getmContext()).updateSettingValueByKey(DBHelper.SETTING_APP_SETTINGS, jsonObject.getJSONObject("settings").toString());
                        // The whole reply, not only its "settings" object, goes to the caller.
                        call.OnSuccess(jsonObject);

                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // This is the only exception path that reports a failure.
                    call.OnFail(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Same flow as getSettings against APIEndpoints.GET_SETTINGS_AUTH, with its own cache key, so
     * both settings sets can be held side by side.
     */
    public void getUserSettings(final UpdateUiAfterResponse call) {
        String cache = APIEndpoints.GET_SETTINGS_AUTH;
        GetRequest.getInstance(getmContext()).get(APIEndpoints.GET_SETTINGS_AUTH, cache, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                call.OnFail(failMessage);

            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);

            }

            @Override
            public void OnSuccess(Object object) {

                Log.i("OnSuccess", "OnSuccess:");
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject jsonObject = (JSONObject) object;
                        // Stored under SETTING_APP_SETTINGS_AUTH, a key separate from the one
                        // getSettings writes.
                        DBHelper.getInstance(getmContext()).updateSettingValueByKey(DBHelper.SETTING_APP_SETTINGS_AUTH, jsonObject.getJSONObject("settings").toString());

                            call.OnSuccess(jsonObject);



                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                } catch (JSONException e) {
                    e.printStackTrace();
                    call.OnFail(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Fetches APIEndpoints.GET_RESERVATION_MESSAGES, with the endpoint as cache key, and maps the
     * "messages" object to one Message. Unlike the settings calls, every failing path here reports
     * OnFail(null), and nothing is stored.
     */
    public void getReservationsMessages(UpdateUiAfterResponse call) {
        String cache = APIEndpoints.GET_RESERVATION_MESSAGES;
        GetRequest.getInstance(getmContext()).get(APIEndpoints.GET_RESERVATION_MESSAGES, cache, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {
                call.OnFail(failMessage);
            }

            @Override
            public void OnCachedData(Object object) {
                call.OnCachedData(object);
            }

            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject jsonObject = (JSONObject) object;
                        Gson gson = new Gson();
                     // "messages" must be a JSON object. If it is an array or absent,
                     // getJSONObject throws JSONException, which the generic catch below turns
                     // into OnFail(null).
                     Message message=   gson.fromJson(jsonObject.getJSONObject("messages").toString(), Message.class);
                        // The parsed Message is the success value; the rest of the reply is not
                        // passed on.
                        call.OnSuccess(message);
                    }
                    else{
                        // Any success value that is not a JSONObject ends here.
                        call.OnFail(null);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Gson type mismatches end the same way as a missing key.
                    call.OnFail(null);


                } catch (Exception e) {
                    e.printStackTrace();
                    call.OnFail(null);

                }

            }
        });
    }


}
