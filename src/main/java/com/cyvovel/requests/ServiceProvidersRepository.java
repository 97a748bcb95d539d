/*
 * Serves provider and service data: listing providers with optional filters, listing services, and
 * posting favorites and service create/edit forms, all through one shared instance. GET methods
 * hand a URL plus an optional cache argument to GetRequest. They then parse a named JSON array
 * with Gson in both the live and cached callbacks and forward the result to the caller's
 * UpdateUiAfterResponse. POST methods build RequestParams for PostRequest and report any success
 * as OnSuccess(true). Failures without an object become the localized generic error string, read
 * through whichever context getInstance set last.
 */
package com.cyvovel.requests;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.cyvovel.R;
import com.cyvovel.model.ErrorMessage;
import com.cyvovel.model.Service;
import com.cyvovel.model.User;
import com.cyvovel.requests.base.AppRequest;
import com.cyvovel.requests.base.GetRequest;
import com.cyvovel.requests.base.PostRequest;
import com.cyvovel.requests.base.RequestResponse;
import com.cyvovel.requests.base.UpdateUiAfterResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceProvidersRepository extends AppRequest {
    private static final String TAG = "UserRepository";
    private static ServiceProvidersRepository instance = null;
    private AlertDialog dialog;
    /**
     * Holds the URL built by the latest getProviders call; it is state on the shared singleton,
     * not a local, so each call overwrites it before use.
     */
    private String url;

    protected ServiceProvidersRepository(Context context) {
        setmContext(context);
    }

    /**
     * Lazily creates the single instance; the context is refreshed on every call so callbacks use
     * the newest caller's context.
     */
    public static synchronized ServiceProvidersRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceProvidersRepository(context);
        }
        instance.setmContext(context);
        return instance;
    }

    /**
     * lat, _long, address and request_type only reach the URL when type is above 0; otherwise they
     * are ignored.
     */
    public void getProviders(String address, int page, int type, double lat, double _long, boolean favorite, int request_type, final UpdateUiAfterResponse call) {
        String cache = null;
        // Only page 1 passes a cache argument, and it is the bare endpoint without any query, so
        // it does not vary by type, location or favorite.
        if (page == 1)
            cache = APIEndpoints.GET_PROVIDERS;
        // Example: page 2, type 0, favorite true gives GET_PROVIDERS + "?page=2&favorite=1"; type
        // 1 adds type, latitude, longitude, request_type and the URI-encoded address after the
        // page. Both branches already start the query with "?page=", which is why favorite is
        // appended with "&".
        if (type > 0)
            url = APIEndpoints.GET_PROVIDERS + "?page=" + page + "&type=" + type+"&latitude="+lat+"&longitude="+_long+"&request_type="+request_type+"&address="+ Uri.encode(address);
        else
            url = APIEndpoints.GET_PROVIDERS + "?page=" + page;
        if (favorite)
            url = url+"&favorite=1";
            GetRequest.getInstance(getmContext()).get(url, cache, new RequestResponse() {
                @Override
                public void OnSuccess(Object object) {
                    Log.i("OnSuccess", "OnSuccess:");
                    ArrayList<User> users = null;
                    // Declared outside the try so the error branch below can still inspect the
                    // body when "providers" is missing or fails to parse.
                    JSONObject jsonResponse = null;
                    try {
                        if (object instanceof JSONObject) {
                            Log.i("OnSuccess", "OnSuccess: JsonArray");
                            jsonResponse = (JSONObject) object;
                            if (jsonResponse.has("providers")) {
                                Gson gson = new Gson();
                                users = gson.fromJson(jsonResponse.getJSONArray("providers").toString(), new TypeToken<List<User>>() {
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

                    // A non-empty list goes to OnSuccess; otherwise an "errors" object is parsed
                    // into ErrorMessage and also delivered through OnSuccess, so callers must
                    // check the result type. An empty list with no "errors" key, or a body that is
                    // not an object, gives OnFail(1).
                    if (users != null && users.size() > 0)
                        call.OnSuccess(users);
                    else if (jsonResponse != null && jsonResponse.has("errors")) {
                        try {
                            Gson gson = new Gson();
                            ErrorMessage errorMessage = gson.fromJson(jsonResponse.getJSONObject("errors").toString(), ErrorMessage.class);
                            call.OnSuccess(errorMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            call.OnFail(1);
                        }
                    } else
                        call.OnFail(1);
                }

                // Unlike the live path, an empty cached list is still delivered; only a null list
                // (missing key, non-object body or parse error) gives OnFail(1).
                @Override
                public void OnCachedData(Object object) {
                    Log.i("OnSuccess", "OnSuccess:");
                    ArrayList<User> users = null;
                    try {
                        if (object instanceof JSONObject) {
                            Log.i("OnSuccess", "OnSuccess: JsonArray");
                            JSONObject jsonResponse = (JSONObject) object;
                            if (jsonResponse.has("providers")) {
                                Gson gson = new Gson();
                                users = gson.fromJson(jsonResponse.getJSONArray("providers").toString(), new TypeToken<List<User>>() {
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
                    if (users != null)
                        call.OnCachedData(users);
                    else
                        call.OnFail(1);
                }

                // Normalizes a null failure object to the generic error string before passing it
                // on.
                @Override
                public void OnFail(Object object) {
                    Log.i(TAG, "OnFail: " + object);
                    if (object == null)
                        call.OnFail(getmContext().getString(R.string.error_happened));
                    else
                        call.OnFail(object);
                }
            });


    }

    /**
     * Only page 1 passes the bare services endpoint as cache argument; other pages pass null.
     */
    public void getServices(int page, final UpdateUiAfterResponse call) {
        String cache = null;
        if (page == 1)
            cache = APIEndpoints.GET_SERVICES;

        GetRequest.getInstance(getmContext()).get(APIEndpoints.GET_SERVICES + "?page=" + page, cache, new RequestResponse() {
            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");
                ArrayList<Service> services = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject jsonResponse = (JSONObject) object;
                        if (jsonResponse.has("services")) {
                            Gson gson = new Gson();
                            services = gson.fromJson(jsonResponse.getJSONArray("services").toString(), new TypeToken<List<Service>>() {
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
                // Live and cached paths both accept an empty list; only a null list from a missing
                // "services" key, non-object body or parse error becomes OnFail(1).
                if (services != null)
                    call.OnSuccess(services);
                else
                    call.OnFail(1);
            }

            @Override
            public void OnCachedData(Object object) {
                Log.i("OnSuccess", "OnSuccess:");
                ArrayList<Service> services = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject jsonResponse = (JSONObject) object;
                        if (jsonResponse.has("services")) {
                            Gson gson = new Gson();
                            services = gson.fromJson(jsonResponse.getJSONArray("services").toString(), new TypeToken<List<Service>>() {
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
                if (services != null)
                    call.OnCachedData(services);
                else
                    call.OnFail(1);
            }

            @Override
            public void OnFail(Object object) {
                Log.i(TAG, "OnFail: " + object);
                if (object == null)
                    call.OnFail(getmContext().getString(R.string.error_happened));
                else
                    call.OnFail(object);
            }
        });
    }

    /**
     * Posts provider_id only; the response body is not read, and any success becomes
     * OnSuccess(true).
     */
    public void addFavorite(int id, final UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        Log.i(TAG, "addFavorite: "+id);
        params.put("provider_id" , id);

        PostRequest.getInstance(getmContext()).post(APIEndpoints.ADD_FAVORITES, params, new RequestResponse() {
            @Override
            public void OnSuccess(Object object) {
                call.OnSuccess(true);
            }

            @Override
            public void OnCachedData(Object object) {

            }

            @Override
            public void OnFail(Object object) {
                Log.i(TAG, "OnFail: " + object);
                if (object == null)
                    call.OnFail(getmContext().getString(R.string.error_happened));
                else
                    call.OnFail(object);
            }
        });
    }

    /**
     * Price is sent as the caller's string, without numeric conversion; status and type are sent
     * as ints.
     */
    public void addService(String name , String price , String desc , int status , int type, final UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        params.put("name" , name);
        params.put("price" , price);
        params.put("description" , desc);
        params.put("status" , status);
        params.put("type" , type);

        PostRequest.getInstance(getmContext()).post(APIEndpoints.ADD_SERVICE, params, new RequestResponse() {
            @Override
            public void OnSuccess(Object object) {
                call.OnSuccess(true);
            }

            @Override
            public void OnCachedData(Object object) {

            }

            @Override
            public void OnFail(Object object) {
                Log.i(TAG, "OnFail: " + object);
                if (object == null)
                    call.OnFail(getmContext().getString(R.string.error_happened));
                else
                    call.OnFail(object);
            }
        });
    }

    /**
     * Posts the same five fields as addService to EDIT_SERVICE with the id as a path segment, e.g.
     * "/7" for id 7; the id itself is not in the form body.
     */
    public void editService(int id ,String name, String price, String desc, int status, int type, final UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        params.put("name" , name);
        params.put("price" , price);
        params.put("description" , desc);
        Log.i(TAG, "status: "+status);
        params.put("status" , status);
        params.put("type" , type);

        PostRequest.getInstance(getmContext()).post(APIEndpoints.EDIT_SERVICE + "/" + id, params, new RequestResponse() {
            @Override
            public void OnSuccess(Object object) {
                call.OnSuccess(true);
            }

            @Override
            public void OnCachedData(Object object) {

            }

            // Same null-to-generic-string mapping as the other callbacks.
            @Override
            public void OnFail(Object object) {
                Log.i(TAG, "OnFail: " + object);
                if (object == null)
                    call.OnFail(getmContext().getString(R.string.error_happened));
                else
                    call.OnFail(object);
            }
        });

    }
}
