/*
 * Loads the customer's own packages and the packages offered for a given city and car size, and
 * posts a purchase. The two list methods share one pattern: a GET through GetRequest whose
 * RequestResponse decodes a named JSON array into a list with Gson, and forwards it through
 * OnCachedData or OnSuccess. The purchase goes through PostRequest and reports only that it
 * succeeded. As in the other repositories, a synchronized singleton keeps the most recently
 * supplied context and reads it when a callback runs, to build error strings.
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
import com.cyvovel.model.CustomerPackage;
import com.cyvovel.requests.base.AppRequest;
import com.cyvovel.requests.base.GetRequest;
import com.cyvovel.requests.base.PostRequest;
import com.cyvovel.requests.base.RequestResponse;
import com.cyvovel.requests.base.UpdateUiAfterResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PackagesRepository extends AppRequest {

    private static final String TAG = "PackagesRepository";
    private AlertDialog dialog;


    /**
     * Lazily created shared instance. getInstance replaces its context on every call.
     */
    private static PackagesRepository instance = null;
    private String url;


    protected PackagesRepository(Context context) {
        setmContext(context);

    }

    /**
     * Synchronized lazy creation. The context is overwritten each time, so error strings built in
     * callbacks use the latest caller's context.
     */
    public static synchronized PackagesRepository getInstance(Context context) {

        if (instance == null) {
            instance = new PackagesRepository(context);
        }
        instance.setmContext(context);

        return instance;
    }


    /**
     * Fetches the customer's packages from the "customers_packages" array. A reply without that
     * array, or one that cannot be parsed, reports failure code 1.
     */
    public void getCustomerPackages(final UpdateUiAfterResponse call) {


        GetRequest.getInstance(getmContext()).get(APIEndpoints.CUSTOMERS_PACKAGES, null, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {


                Log.i(TAG, "OnFail: " + failMessage);

                // A null failure is replaced with the generic localized error so callers never see
                // a null message.
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }


            }

            // Handles a stored reply the same way as a fresh one, but reports through
            // OnCachedData.
            @Override
            public void OnCachedData(Object object) {

                Log.i("OnSuccess", "OnSuccess:");

                ArrayList<CustomerPackage> customerPackages = null;

                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject response = (JSONObject) object;

                        if (response.has("customers_packages")) {
                            Gson gson = new Gson();

                            // The anonymous TypeToken carries the generic List<CustomerPackage>
                            // type to Gson. Gson builds an ArrayList for a List target, which is
                            // what lets the result be assigned to the ArrayList variable. An empty
                            // JSON array yields an empty list, which still counts as success.
                            customerPackages = gson.fromJson(response.getJSONArray("customers_packages").toString(), new TypeToken<List<CustomerPackage>>() {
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

                // Any path that leaves the list null, whether a non-object reply, a missing key or
                // an exception, ends here as OnFail(1).
                if (customerPackages != null) {
                    call.OnCachedData(customerPackages);
                } else {
                    call.OnFail(1);
                }

            }

            // Fresh reply: same decoding as the cached path. Unlike getCopouns, an empty list is
            // passed to OnSuccess rather than treated as failure.
            @Override
            public void OnSuccess(Object object) {

                Log.i("OnSuccess", "OnSuccess:");

                ArrayList<CustomerPackage> customerPackages = null;

                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject response = (JSONObject) object;

                        if (response.has("customers_packages")) {
                            Gson gson = new Gson();

                            customerPackages = gson.fromJson(response.getJSONArray("customers_packages").toString(), new TypeToken<List<CustomerPackage>>() {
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

                if (customerPackages != null) {
                    call.OnSuccess(customerPackages);
                } else {
                    call.OnFail(1);
                }

            }
        });
    }

    /**
     * Lists the packages offered for a city and car size, read from the "packages" array of the
     * reply.
     */
    public void getPackages(int car_size, int city_id, final UpdateUiAfterResponse call) {


        // The filters are appended to the endpoint as a query string. For example, car_size 2 and
        // city_id 5 request PACKAGES + "?city_id=5&car_size=2", with city_id first. The second
        // argument is null, as with the customer packages fetch.
        GetRequest.getInstance(getmContext()).get(APIEndpoints.PACKAGES + "?city_id=" + city_id + "&car_size=" + car_size, null, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {


                Log.i(TAG, "OnFail: " + failMessage);

                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }


            }

            // Stored reply for the filtered package list, decoded the same way as the fresh one.
            @Override
            public void OnCachedData(Object object) {

                Log.i("OnSuccess", "OnSuccess:");

                ArrayList<com.cyvovel.model.Package> packages = null;

                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject response = (JSONObject) object;

                        if (response.has("packages")) {
                            Gson gson = new Gson();

                            // com.cyvovel.model.Package is fully qualified because Package alone
                            // would refer to java.lang.Package, which is imported implicitly.
                            packages = gson.fromJson(response.getJSONArray("packages").toString(), new TypeToken<List<com.cyvovel.model.Package>>() {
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

                if (packages != null) {
                    call.OnCachedData(packages);
                } else {
                    call.OnFail(1);
                }

            }

            // Fresh reply. A missing or unparsable "packages" array gives OnFail(1), and an empty
            // array gives an empty list through OnSuccess.
            @Override
            public void OnSuccess(Object object) {

                Log.i("OnSuccess", "OnSuccess:");

                ArrayList<com.cyvovel.model.Package> packages = null;

                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject response = (JSONObject) object;

                        if (response.has("packages")) {
                            Gson gson = new Gson();

                            packages = gson.fromJson(response.getJSONArray("packages").toString(), new TypeToken<List<com.cyvovel.model.Package>>() {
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

                if (packages != null) {
                    call.OnSuccess(packages);
                } else {
                    call.OnFail(1);
                }

            }
        });
    }

    /**
     * Posts a purchase request carrying package_id set to id. The reply body is not read.
     */
    public void buyPackage(int id, int status, final UpdateUiAfterResponse call) {


        final RequestParams params = new RequestParams();
        params.put("package_id", id);
        PostRequest.getInstance(getmContext()).post(APIEndpoints.BUY_PACKAGE, params, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {

                Log.i(TAG, "OnFail: " + failMessage);

                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }


            }

            // Left empty, so a stored reply for this POST never reaches the caller.
            @Override
            public void OnCachedData(Object object) {

            }

            // Any successful reply is reported as the Boolean true, whatever its content.
            @Override
            public void OnSuccess(Object object) {

                call.OnSuccess(true);

            }
        });
    }
}
