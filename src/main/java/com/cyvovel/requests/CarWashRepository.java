/*
 * Sends car searches and new car-wash requests through the shared PostRequest helper and relays
 * the results to an UpdateUiAfterResponse callback. A single instance, shared through getInstance,
 * holds the context that the callbacks read when a response arrives, so the last caller's context
 * wins. Searches parse the "cars" array into Car objects, while new requests only report true on
 * success. In both, cached data is handed on raw, and a null failure message is replaced with the
 * error_happened string.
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
import com.cyvovel.model.Car;
import com.cyvovel.requests.base.AppRequest;
import com.cyvovel.requests.base.PostRequest;
import com.cyvovel.requests.base.RequestResponse;
import com.cyvovel.requests.base.UpdateUiAfterResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarWashRepository extends AppRequest {

    private static final String TAG = "UserRepository";

    private AlertDialog dialog;
    private static CarWashRepository instance = null;


    protected CarWashRepository(Context context) {
        this.setmContext(context);
    }

    /**
     * synchronized so that only one instance is created. Each call rebinds the context, which
     * every pending callback then uses.
     */
    public static synchronized CarWashRepository getInstance(Context context) {
        if (instance == null) {
            instance = new CarWashRepository(context);
        }
        instance.setmContext(context);
        return instance;
    }

    /**
     * The caller builds the search parameters; this method only posts them. The reply becomes a
     * list of Car, or OnFail(1) when the list is missing, empty or unreadable.
     */
    public void carsSearch(RequestParams obj, final UpdateUiAfterResponse call) {
        PostRequest.getInstance(getmContext())
                .post(APIEndpoints.SEARCH_CAR, obj, new RequestResponse() {
                    @Override
                    public void OnFail(Object failMessage) {
                        Log.i(TAG, "OnFail: " + failMessage);
                        if (failMessage == null)
                            call.OnFail(getmContext().getString(R.string.error_happened));
                        else
                            call.OnFail(failMessage);
                    }

                    @Override
                    public void OnCachedData(Object object) {
                        // Cached data is passed on unparsed, so the caller receives a different
                        // type here than the ArrayList<Car> it gets from OnSuccess.
                        call.OnCachedData(object);
                    }

                    @Override
                    public void OnSuccess(Object object) {
                        Log.i("OnSuccess", "OnSuccess:");
                        ArrayList<Car> dataArrayList = null;
                        try {
                            if (object instanceof JSONObject) {
                                Log.i("OnSuccess", "OnSuccess: JsonArray");
                                JSONObject jObject = (JSONObject) object;
                                if (jObject.has("cars")) {
                                    Gson gson = new Gson();
                                    // The anonymous TypeToken subclass keeps the List<Car> element
                                    // type through erasure, so Gson builds Car objects rather than
                                    // generic maps.
                                    Type listType = new TypeToken<List<Car>>() {
                                    }.getType();
                                    dataArrayList = gson.fromJson(jObject.getJSONArray("cars").toString(),
                                            listType);
                                }

                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty "cars" array counts as failure: {"cars": []} gives OnFail(1)
                        // rather than an empty result.
                        if (dataArrayList != null && dataArrayList.size() > 0)
                            call.OnSuccess(dataArrayList);
                        else
                            call.OnFail(1);

                    }
                });
    }

    /**
     * Posts a caller-built new car-wash request. The response body is never read, and any success
     * is reported as true.
     */
    public void washNewCarRequest(RequestParams obj, final UpdateUiAfterResponse call) {
        PostRequest.getInstance(getmContext())
                .post(APIEndpoints.NEW_REQUEST, obj, new RequestResponse() {
                    @Override
                    public void OnFail(Object failMessage) {
                        Log.i(TAG, "OnFail: " + failMessage);
                        if (failMessage == null)
                            call.OnFail(getmContext().getString(R.string.error_happened));
                        else
                            call.OnFail(failMessage);
                    }

                    @Override
                    public void OnCachedData(Object object) {
                        call.OnCachedData(object);
                    }

                    @Override
                    public void OnSuccess(Object object) {
                        Log.i("OnSuccess", "OnSuccess:");
                        call.OnSuccess(true);
                    }
                });
    }
}
