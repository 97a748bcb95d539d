/*
 * Wraps the request-related server calls (listing, details, cancel reasons, and the start, finish,
 * rate and accept/reject actions) behind one shared instance. Each method builds a URL or form
 * parameters and hands them to the GetRequest or PostRequest singleton with an anonymous
 * RequestResponse. That callback is then translated into calls on the caller's
 * UpdateUiAfterResponse. Read methods parse a named JSON key with Gson and report a missing key or
 * parse error as OnFail with a numeric code, while write methods report any server success as
 * OnSuccess(true). Callbacks read the context through getmContext() when the response arrives, so
 * they see whichever context was set most recently.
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
import com.cyvovel.model.Reason;
import com.cyvovel.model.Request;
import com.cyvovel.model.requestModels.RequestFilter;
import com.cyvovel.requests.base.AppRequest;
import com.cyvovel.requests.base.GetRequest;
import com.cyvovel.requests.base.PostRequest;
import com.cyvovel.requests.base.RequestResponse;
import com.cyvovel.requests.base.UpdateUiAfterResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestRepository extends AppRequest {
    private static final String TAG = "UserRepository";
    private static RequestRepository instance = null;
    private AlertDialog dialog;

    protected RequestRepository(Context context) {
        setmContext(context);
    }

    /**
     * Creates the instance on first use only, but resets its context on every call, so a later
     * caller's context replaces an earlier one for all pending and future callbacks. Synchronized
     * so two threads cannot both see null and create two instances.
     */
    public static synchronized RequestRepository getInstance(Context context) {
        if (instance == null) {
            instance = new RequestRepository(context);
        }
        instance.setmContext(context);
        return instance;
    }

    /**
     * Fetches one page of requests using the filter's own query string; requestFilter must be
     * non-null because its page is read before any request is made.
     */
    public void getRequests(RequestFilter requestFilter, final UpdateUiAfterResponse call) {
        String cached_url = null;
        // Only page 1 passes a cache argument, built from the page number alone rather than the
        // full filter query; for page 2 and beyond cached_url stays null. Example: page 1 gives
        // GET_REQUESTS + "?page=1".
        if (requestFilter.getPage() == 1)
            cached_url = APIEndpoints.GET_REQUESTS + "?page=" + requestFilter.getPage();

        GetRequest.getInstance(getmContext()).get(APIEndpoints.GET_REQUESTS + requestFilter.generateGetParams(), cached_url, new RequestResponse() {
            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");
                ArrayList<Request> requests = null;
                // Any exception while parsing leaves requests null, which is reported below as
                // failure code 1 rather than thrown to the caller.
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject jsonResponse = (JSONObject) object;
                        if (jsonResponse.has("car_washes")) {
                            Gson gson = new Gson();
                            requests = gson.fromJson(jsonResponse.getJSONArray("car_washes").toString(), new TypeToken<List<Request>>() {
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
                // Outcome mapping: a non-empty list goes to OnSuccess; a missing key, non-object
                // body or parse error (null list) gives OnFail(1); an empty array gives OnFail(2),
                // so callers can tell the two cases apart.
                if (requests != null && requests.size() > 0)
                    call.OnSuccess(requests);
                else if (requests == null)
                    call.OnFail(1);
                else
                    call.OnFail(2);
            }

            // Cached payloads are dropped here, so this method never invokes the caller's
            // OnCachedData.
            @Override
            public void OnCachedData(Object object) {
            }

            // A null failure object is replaced by the localized generic error string, so the
            // caller receives a non-null value in OnFail.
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
     * Same parsing and outcome codes as getRequests, reading the "cancel_reasons" array; the cache
     * argument is always null here.
     */
    public void getCancelationReasons(final UpdateUiAfterResponse call) {
        String cached_url = null;

        GetRequest.getInstance(getmContext()).get(APIEndpoints.GET_REQUEST_CANCEL_REASONS, cached_url, new RequestResponse() {
            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");
                ArrayList<Reason> reasons = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject jsonResponse = (JSONObject) object;
                        if (jsonResponse.has("cancel_reasons")) {
                            Gson gson = new Gson();
                            reasons = gson.fromJson(jsonResponse.getJSONArray("cancel_reasons").toString(), new TypeToken<List<Reason>>() {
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
                if (reasons != null && reasons.size() > 0)
                    call.OnSuccess(reasons);
                else if (reasons == null)
                    call.OnFail(1);
                else
                    call.OnFail(2);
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
     * Posts the request id as car_wash_id; any server success is reported as OnSuccess(true)
     * without inspecting the response body.
     */
    public void finishRequest(int id, final UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        Log.i(TAG, "addFavorite: "+id);
        params.put("car_wash_id" , id);

        PostRequest.getInstance(getmContext()).post(APIEndpoints.FINISH_REQUEST, params, new RequestResponse() {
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
     * Same shape as finishRequest, posted to the start endpoint.
     */
    public void startRequest(int id, final UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        Log.i(TAG, "addFavorite: "+id);
        params.put("car_wash_id" , id);

        PostRequest.getInstance(getmContext()).post(APIEndpoints.START_REQUEST, params, new RequestResponse() {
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
     * Sends the rating and comment alongside the id; no range check is applied to rate before
     * posting.
     */
    public void rateRequest(int id, int rate , String body, final UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        Log.i(TAG, "addFavorite: "+id);
        params.put("car_wash_id" , id);
        params.put("rate" , rate);
        params.put("comment" , body);

        PostRequest.getInstance(getmContext()).post(APIEndpoints.RATE_REQUEST, params, new RequestResponse() {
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


    public void acceptRejectRequest(int id , int status, int reason,String note , final UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        params.put("car_wash_id" , id);
        params.put("status" , status);
        // Status 3 is the only value that adds cancel_reasons_id and note; for any other status
        // the reason and note arguments are ignored. Example: status 3 with reason 5 posts
        // car_wash_id, status=3, cancel_reasons_id=5 and note; status 2 posts only car_wash_id and
        // status.
        if (status == 3) {
            params.put("cancel_reasons_id", reason);
            params.put("note", note);
        }
        PostRequest.getInstance(getmContext()).post(APIEndpoints.ACCEPT_REJECT_REQUEST, params, new RequestResponse() {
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
     * Fetches one request by appending its id as a path segment (GET_REQUEST_DETAILS + "/42" for
     * id 42) with no cache argument. Here "car_washes" holds a single object, not an array, so
     * getJSONObject is used; a missing key or parse error gives OnFail(1), and there is no empty
     * case.
     */
    public void getRequestDetails(int id, final UpdateUiAfterResponse call) {
        GetRequest.getInstance(getmContext()).get(APIEndpoints.GET_REQUEST_DETAILS + "/" + id, null, new RequestResponse() {
            @Override
            public void OnSuccess(Object object) {
                Log.i("OnSuccess", "OnSuccess:");
                Request request = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JSONObject");
                        JSONObject jsonResponse = (JSONObject) object;
                        if (jsonResponse.has("car_washes")) {
                            Gson gson = new Gson();
                            request = gson.fromJson(jsonResponse.getJSONObject("car_washes").toString(), Request.class);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (request != null)
                    call.OnSuccess(request);
                else
                    call.OnFail(1);
            }

            // Parses a cached payload the same way but delivers it through the caller's
            // OnCachedData; a bad cached payload still reports OnFail(1), so a caller can receive
            // OnFail from the cache path as well as from the network path.
            @Override
            public void OnCachedData(Object object) {

                Request request = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JSONObject");
                        JSONObject jsonResponse = (JSONObject) object;
                        if (jsonResponse.has("car_washes")) {
                            Gson gson = new Gson();
                            request = gson.fromJson(jsonResponse.getJSONObject("car_washes").toString(), Request.class);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (request != null)
                    call.OnCachedData(request);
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
}
