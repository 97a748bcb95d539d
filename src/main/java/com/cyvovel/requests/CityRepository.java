/*
 * Fetches city lists, either as a paged search posted to CITIES_SEARCH or as the full list from
 * CITIES, and hands parsed City lists to an UpdateUiAfterResponse callback. searchCities caches
 * only the first page through PostRequest.postAndCache and parses cached and live replies the same
 * way. getCities, by contrast, passes cached data on raw. One shared instance from getInstance
 * keeps the most recent context, which the callbacks read when they run, and an empty cities array
 * counts as success in both methods.
 */
package com.cyvovel.requests;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyvovel.R;
import com.cyvovel.model.City;
import com.cyvovel.model.requestModels.SearchCityModel;
import com.cyvovel.requests.base.AppRequest;
import com.cyvovel.requests.base.GetRequest;
import com.cyvovel.requests.base.PostRequest;
import com.cyvovel.requests.base.RequestResponse;
import com.cyvovel.requests.base.UpdateUiAfterResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityRepository extends AppRequest {

    private static final String TAG = "CityRepository";

    private AlertDialog dialog;
    private static CityRepository instance = null;


    protected CityRepository(Context context) {
        this.setmContext(context);
    }

    /**
     * synchronized so that only one instance exists. Every call overwrites its context, so the
     * callbacks use the latest caller's context.
     */
    public static synchronized CityRepository getInstance(Context context) {
        if (instance == null) {
            instance = new CityRepository(context);
        }
        instance.setmContext(context);
        return instance;
    }

    /**
     * Posts the model's request parameters to the search endpoint. The "cities" array is parsed
     * into City objects from both a cached copy and the live reply.
     */
    public void searchCities(final SearchCityModel searchCityModel, final UpdateUiAfterResponse call) {
        String url = APIEndpoints.CITIES_SEARCH;
        // Only page 1 gets a cache key, built from the URL plus the model's query string. Each
        // distinct search therefore caches its first page, while page 2 and later pass null.
        String cacheKey = null;
        if (searchCityModel.getPage() == 1)
            cacheKey = url + searchCityModel.generateGetParams();
        PostRequest.getInstance(getmContext())
                .postAndCache(url, searchCityModel.generateRequestParams(), cacheKey, new RequestResponse() {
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
                        Log.i("OnSuccess", "OnSuccess:");
                        ArrayList<City> dataArrayList = null;
                        try {
                            Gson gson = new Gson();
                            // The cached value is re-read through toString into a fresh
                            // JSONObject, so it may be any object whose text is JSON. OnSuccess,
                            // by contrast, requires an actual JSONObject instance.
                            JSONObject jObject = new JSONObject(object.toString());
                            if (jObject.has("cities")) {
                                dataArrayList = gson.fromJson(jObject.getJSONArray("cities").toString(),
                                        new TypeToken<List<City>>() {
                                        }.getType());
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only null means failure here, so {"cities": []} delivers an empty list
                        // rather than OnFail(1).
                        if (dataArrayList != null)
                            call.OnCachedData(dataArrayList);
                        else
                            call.OnFail(1);
                    }

                    @Override
                    public void OnSuccess(Object object) {
                        Log.i("OnSuccess", "OnSuccess:");
                        ArrayList<City> dataArrayList = null;
                        try {
                            // A body that is not a JSONObject, or one missing the "cities" key,
                            // leaves the list null and ends in OnFail(1).
                            if (object instanceof JSONObject) {
                                Log.i("OnSuccess", "OnSuccess: JsonArray");
                                JSONObject jObject = (JSONObject) object;
                                if (jObject.has("cities")) {
                                    Gson gson = new Gson();
                                    dataArrayList = gson.fromJson(jObject.getJSONArray("cities").toString(),
                                            new TypeToken<List<City>>() {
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
                        if (dataArrayList != null)
                            call.OnSuccess(dataArrayList);
                        else
                            call.OnFail(1);

                    }
                });
    }

    /**
     * GETs the full city list and passes the URL again as GetRequest.get's second argument.
     * Failures and cached data are forwarded untouched, including a null failure message, which
     * the other methods here replace with error_happened.
     */
    public void getCities(final UpdateUiAfterResponse call) {
        GetRequest.getInstance(getmContext())
                .get(APIEndpoints.CITIES, APIEndpoints.CITIES, new RequestResponse() {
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
                        ArrayList<City> dataArrayList = null;
                        try {
                            if (object instanceof JSONObject) {
                                Log.i("OnSuccess", "OnSuccess: JsonArray");
                                try {
                                    if (((JSONObject) object).has("cities")) {
                                        JSONArray citiesJson = ((JSONObject) object).getJSONArray("cities");
                                        Gson gson = new Gson();
                                        // The TypeToken requests ArrayList<City> directly,
                                        // matching the declared type of the variable.
                                        dataArrayList = gson.fromJson(citiesJson.toString(), new TypeToken<ArrayList<City>>() {
                                        }.getType());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        } catch (JsonSyntaxException e) {
                            // Only JsonSyntaxException is caught at this level, since the inner
                            // try already handles JSONException. In either case the list stays
                            // null.
                            e.printStackTrace();
                        }
                        // A failed parse is reported as OnFail(null), not the OnFail(1) that
                        // searchCities uses.
                        if (dataArrayList != null)
                            call.OnSuccess(dataArrayList);
                        else
                            call.OnFail(null);

                    }
                });
    }
}
