/*
 * Handles the points and coupon features: paged promotion-code lists, converting points into a
 * promotion code, checking a coupon, and reading points information. The GET methods decode a
 * named JSON array into a list with Gson and forward it through OnCachedData or OnSuccess, while
 * the two POST methods decode a single "promotions_code" object into a PromotionCode. Failures
 * from the network layer are passed on, with a null message replaced by a localized string. Parse
 * failures become the integer 1 for the GET methods and the localized error string for the POST
 * methods. A synchronized singleton keeps the context from the latest getInstance call and reads
 * it when callbacks fire.
 */
package com.cyvovel.requests;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.cyvovel.R;
import com.cyvovel.model.Coupon;
import com.cyvovel.model.PointsInformation;
import com.cyvovel.model.PromotionCode;
import com.cyvovel.requests.base.AppRequest;
import com.cyvovel.requests.base.GetRequest;
import com.cyvovel.requests.base.PostRequest;
import com.cyvovel.requests.base.RequestResponse;
import com.cyvovel.requests.base.UpdateUiAfterResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsRepository extends AppRequest {

    private static final String TAG = "UserRepository";
    private AlertDialog dialog;


    /**
     * Shared instance, created on first use. Its context is refreshed on every getInstance call.
     */
    private static PointsRepository instance = null;

    protected PointsRepository(Context context) {
        setmContext(context);

    }

    /**
     * Synchronized so concurrent first calls create only one instance. Each call then replaces the
     * stored context.
     */
    public static synchronized PointsRepository getInstance(Context context) {

        if (instance == null) {
            instance = new PointsRepository(context);
        }
        instance.setmContext(context);

        return instance;
    }

    /**
     * Requests one page of promotion codes. For example, page 1 requests PROMOTIONS_CODE +
     * "?page=1" with PROMOTIONS_CODE as the second argument, while page 3 requests "?page=3" with
     * null, matching the note that only the first page is cached.
     */
    public void getCopouns(final int page, final UpdateUiAfterResponse call) {

        // only the first page is cached
        GetRequest.getInstance(getmContext()).get(APIEndpoints.PROMOTIONS_CODE + "?page=" + page, page == 1 ? APIEndpoints.PROMOTIONS_CODE : null, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {


                Log.i(TAG, "OnFail: " + failMessage);

                // A null failure message becomes the app's generic error string before reaching
                // the caller.
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }


            }

            // A stored reply passes its list to OnCachedData even when that list is empty. Only a
            // null list, from a missing key or a parse error, reports OnFail(1).
            @Override
            public void OnCachedData(Object object) {

                Log.i("OnSuccess", "OnSuccess:");

                ArrayList<Coupon> coupons = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject response = (JSONObject) object;

                        if (response.has("promotions_code")) {
                            Gson gson = new Gson();

                            // The TypeToken gives Gson the generic List<Coupon> type. Gson builds
                            // an ArrayList for it, which matches the declared variable.
                            coupons = gson.fromJson(response.getJSONArray("promotions_code").toString(), new TypeToken<List<Coupon>>() {
                            }.getType());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (coupons != null) {
                    call.OnCachedData(coupons);
                } else {
                    call.OnFail(1);
                }

            }

            // Fresh page of codes, decoded the same way as the stored one but with a stricter
            // success rule below.
            @Override
            public void OnSuccess(Object object) {

                Log.i("OnSuccess", "OnSuccess:");

                ArrayList<Coupon> coupons = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject response = (JSONObject) object;

                        if (response.has("promotions_code")) {
                            Gson gson = new Gson();

                            coupons = gson.fromJson(response.getJSONArray("promotions_code").toString(), new TypeToken<List<Coupon>>() {
                            }.getType());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On the fresh path an empty page is treated as a failure. For example, a reply
                // with "promotions_code": [] reaches the caller as OnFail(1), not as an empty
                // list, which is how a caller sees that a page has no entries.
                if (coupons != null&&coupons.size()>0) {
                    call.OnSuccess(coupons);
                } else {
                    call.OnFail(1);
                }

            }
        });
    }

    /**
     * Posts the id to the CONVERT endpoint and expects a "promotions_code" object in reply, which
     * is returned as a PromotionCode.
     */
    public void convertPoints(int id, final UpdateUiAfterResponse call) {

        final RequestParams params = new RequestParams();


        Log.i(TAG, "changeNotificationsSettings: " + id);
        // The id is the only parameter sent. It is logged just before this under the tag shared by
        // the class.
        params.put("id", id);


        PostRequest.getInstance(getmContext()).post(APIEndpoints.CONVERT, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {

                Log.i(TAG, "OnFail: " + failMessage);

                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }


            }

            // Left empty, so a stored reply for this POST is never forwarded.
            @Override
            public void OnCachedData(Object object) {

            }

            @Override
            public void OnSuccess(Object object) {

                PromotionCode coupon = null;
                // This cast runs before the instanceof check and outside the try block, so it is
                // not covered by the exception handling that follows.
                JSONObject response = (JSONObject) object;

                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject couponJson = (JSONObject) object;

                        if (couponJson.has("promotions_code")) {
                            Gson gson = new Gson();

                            // getJSONObject requires "promotions_code" to be an object here,
                            // unlike the array read by getCopouns. A mismatch throws
                            // JSONException, which is caught and leaves coupon null.
                            coupon = gson.fromJson(couponJson.getJSONObject("promotions_code").toString(), PromotionCode.class);


                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A missing or unparsable code is reported with the localized error string rather
                // than the integer 1 used by the GET methods.
                if (coupon != null) {
                    call.OnSuccess(coupon);
                } else {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                }
            }
        });
    }

    /**
     * Sends the code and request_type to CHECK_COUPON. A valid reply carries a "promotions_code"
     * object, which is returned as a PromotionCode.
     */
    public void checkCoupon(String code, int request_type, final UpdateUiAfterResponse call) {

        final RequestParams params = new RequestParams();


        Log.i(TAG, "coupon: " + code);
        params.put("code", code);
        params.put("request_type", request_type);


        PostRequest.getInstance(getmContext()).post(APIEndpoints.CHECK_COUPON, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {

                // Network failures are logged and passed on, with null replaced by the generic
                // error string.
                Log.i(TAG, "OnFail: " + failMessage);

                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }


            }

            // Left empty, so a stored reply for this check never reaches the caller.
            @Override
            public void OnCachedData(Object object) {

            }

            // A reply without a "promotions_code" object, or one Gson cannot map, reaches the
            // caller as the generic error string through OnFail.
            @Override
            public void OnSuccess(Object object) {

                PromotionCode coupon = null;
                JSONObject response = (JSONObject) object;

                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject couponJson = (JSONObject) object;

                        if (couponJson.has("promotions_code")) {
                            Gson gson = new Gson();

                            coupon = gson.fromJson(couponJson.getJSONObject("promotions_code").toString(), PromotionCode.class);


                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (coupon != null) {
                    call.OnSuccess(coupon);
                } else {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                }
            }
        });
    }

    public void getPointsInformations(final UpdateUiAfterResponse call) {

        // The endpoint is passed as both the URL and the second argument, the same pairing
        // getCopouns uses for its cached first page.
        GetRequest.getInstance(getmContext()).get(APIEndpoints.POINTS_INFORMATION, APIEndpoints.POINTS_INFORMATION, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {


                Log.i(TAG, "OnFail: " + failMessage);

                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }


            }

            // A stored reply is decoded from the "points_information" array. A missing key or a
            // parse error reports failure code 1.
            @Override
            public void OnCachedData(Object object) {

                Log.i("OnSuccess", "OnSuccess:");

                ArrayList<PointsInformation> information = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject response = (JSONObject) object;

                        if (response.has("points_information")) {
                            Gson gson = new Gson();

                            // The TypeToken gives Gson the List<PointsInformation> element type.
                            // Gson returns an ArrayList, which matches the variable, and an empty
                            // JSON array yields an empty list that still counts as data.
                            information = gson.fromJson(response.getJSONArray("points_information").toString(), new TypeToken<List<PointsInformation>>() {
                            }.getType());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (information != null) {
                    call.OnCachedData(information);
                } else {
                    call.OnFail(1);
                }

            }

            // Fresh reply, decoded the same way as the stored one. An empty list is forwarded to
            // OnSuccess rather than treated as failure.
            @Override
            public void OnSuccess(Object object) {

                Log.i("OnSuccess", "OnSuccess:");

                ArrayList<PointsInformation> information = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject response = (JSONObject) object;

                        if (response.has("points_information")) {
                            Gson gson = new Gson();

                            information = gson.fromJson(response.getJSONArray("points_information").toString(), new TypeToken<List<PointsInformation>>() {
                            }.getType());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a null result, from a non-object reply, a missing key or an exception
                // caught above, turns into OnFail(1).
                if (information != null) {
                    call.OnSuccess(information);
                } else {
                    call.OnFail(1);
                }

            }
        });
    }

}
