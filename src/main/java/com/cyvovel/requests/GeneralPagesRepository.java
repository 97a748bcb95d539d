/*
 * Fetches three server-side text pages, from the AGREEMENT, BOOKING and ABOUT endpoints, and
 * returns each to the caller as a GeneralPage. Each public method starts a GET through GetRequest
 * and passes it a RequestResponse whose callbacks turn the raw reply into a result for the
 * caller's UpdateUiAfterResponse. Failures are passed on, with a null message replaced by a
 * localized error string. Cached and fresh JSON replies are both decoded from their "pages" object
 * with Gson. The three methods differ only in the endpoint they request, and they share one
 * singleton whose context is swapped on every getInstance call.
 */
package com.cyvovel.requests;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyvovel.R;
import com.cyvovel.model.GeneralPage;
import com.cyvovel.requests.base.AppRequest;
import com.cyvovel.requests.base.GetRequest;
import com.cyvovel.requests.base.RequestResponse;
import com.cyvovel.requests.base.UpdateUiAfterResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralPagesRepository extends AppRequest {

    private static final String TAG = "UserRepository";
    private AlertDialog dialog;


    /**
     * Single shared instance, created lazily by getInstance and kept for the life of the process.
     */
    private static GeneralPagesRepository instance = null;

    /**
     * Protected rather than private, so callers outside the package go through getInstance; the
     * context is stored in the AppRequest base through setmContext.
     */
    protected GeneralPagesRepository(Context context) {
        setmContext(context);

    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance. A context
     * is always required, because it is stored on every call and not only on the first.
     */
    public static synchronized GeneralPagesRepository getInstance(Context context) {

        if (instance == null) {
            instance = new GeneralPagesRepository(context);
        }
        // Runs on every call, not just at creation, so the repository always holds the context
        // from the most recent caller. Callbacks read getmContext() only when they fire, so a
        // later getInstance call from another screen changes which context builds error strings
        // for requests already in flight.
        instance.setmContext(context);

        return instance;
    }

    /**
     * Requests the AGREEMENT page. The caller receives the GeneralPage through OnCachedData or
     * OnSuccess, depending on which path the request layer reports, and receives failures through
     * OnFail.
     */
    public void getAgreementText(final UpdateUiAfterResponse call) {

        // The second argument is null, the same value getCopouns in PointsRepository passes for
        // pages after the first, where its comment says they are not cached.
        GetRequest.getInstance(getmContext()).get(APIEndpoints.AGREEMENT, null, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {


                Log.i("UserRepository", "OnFail: " + failMessage);

                // A null failure message is swapped for the app's generic error string, so the
                // caller's OnFail never receives null from this path.
                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }


            }

            // Handles a stored reply with the same parsing as OnSuccess but forwards the result
            // through OnCachedData, so the UI can tell stored data from fresh data.
            @Override
            public void OnCachedData(Object object) {

                GeneralPage pages = null;
                try {
                    // A reply that is not a JSONObject skips parsing and leaves pages null, which
                    // ends in OnFail(1) below.
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject response = (JSONObject) object;

                        // A reply without a "pages" key is also treated as unusable rather than as
                        // an empty page.
                        if (response.has("pages")) {
                            Gson gson = new Gson();

                            // getJSONObject throws a JSONException if "pages" holds something
                            // other than an object, and Gson throws JsonSyntaxException on a shape
                            // that does not fit GeneralPage. Both are caught below and leave pages
                            // null.
                            pages = gson.fromJson(response.getJSONObject("pages").toString(), GeneralPage.class);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Parse failures reach the caller as the integer 1, not as a message string, so
                // OnFail receives either a String or an Integer and callers must handle both.
                if (pages != null) {
                    call.OnCachedData(pages);
                } else {
                    call.OnFail(1);
                }


            }

            // Fresh network reply: it is parsed exactly as in OnCachedData, and a missing or
            // unparsable "pages" object again yields OnFail(1).
            @Override
            public void OnSuccess(Object object) {

                Log.i("OnSuccess", "OnSuccess:");

                GeneralPage pages = null;

                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject response = (JSONObject) object;

                        if (response.has("pages")) {
                            Gson gson = new Gson();

                            pages = gson.fromJson(response.getJSONObject("pages").toString(), GeneralPage.class);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (pages != null) {
                    call.OnSuccess(pages);
                } else {
                    call.OnFail(1);
                }

            }
        });
    }

    /**
     * Same flow as getAgreementText, but against the BOOKING endpoint. The result is again a
     * single GeneralPage taken from the "pages" object.
     */
    public void getBookingText(final UpdateUiAfterResponse call) {

        // No second argument here either, so this request takes the same path as the other two
        // page fetches.
        GetRequest.getInstance(getmContext()).get(APIEndpoints.BOOKING, null, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {


                Log.i("UserRepository", "OnFail: " + failMessage);

                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }


            }

            // Stored-reply handler for the booking page. It differs from the fresh path only in
            // that it reports through OnCachedData.
            @Override
            public void OnCachedData(Object object) {

                GeneralPage pages = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject response = (JSONObject) object;

                        if (response.has("pages")) {
                            Gson gson = new Gson();

                            pages = gson.fromJson(response.getJSONObject("pages").toString(), GeneralPage.class);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (pages != null) {
                    call.OnCachedData(pages);
                } else {
                    call.OnFail(1);
                }


            }

            // Fresh reply for the booking page. A missing, malformed or non-object "pages" value
            // is reported as OnFail(1).
            @Override
            public void OnSuccess(Object object) {

                Log.i("OnSuccess", "OnSuccess:");

                GeneralPage pages = null;

                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject response = (JSONObject) object;

                        if (response.has("pages")) {
                            Gson gson = new Gson();

                            pages = gson.fromJson(response.getJSONObject("pages").toString(), GeneralPage.class);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (pages != null) {
                    call.OnSuccess(pages);
                } else {
                    call.OnFail(1);
                }

            }
        });
    }

    /**
     * Same flow as the other two page fetches, aimed at the ABOUT endpoint.
     */
    public void getAboutUs(final UpdateUiAfterResponse call) {

        GetRequest.getInstance(getmContext()).get(APIEndpoints.ABOUT, null, new RequestResponse() {
            @Override
            public void OnFail(Object failMessage) {


                Log.i("UserRepository", "OnFail: " + failMessage);

                if (failMessage == null) {
                    call.OnFail(getmContext().getString(R.string.error_happened));
                } else {
                    call.OnFail(failMessage);
                }


            }

            // Stored-reply handler for the about page. A missing "pages" key reports failure code
            // 1 instead of cached data.
            @Override
            public void OnCachedData(Object object) {

                GeneralPage pages = null;
                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject response = (JSONObject) object;

                        if (response.has("pages")) {
                            Gson gson = new Gson();

                            pages = gson.fromJson(response.getJSONObject("pages").toString(), GeneralPage.class);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (pages != null) {
                    call.OnCachedData(pages);
                } else {
                    call.OnFail(1);
                }


            }

            @Override
            public void OnSuccess(Object object) {

                Log.i("OnSuccess", "OnSuccess:");

                GeneralPage pages = null;

                try {
                    if (object instanceof JSONObject) {
                        Log.i("OnSuccess", "OnSuccess: JsonArray");
                        JSONObject response = (JSONObject) object;

                        if (response.has("pages")) {
                            Gson gson = new Gson();

                            pages = gson.fromJson(response.getJSONObject("pages").toString(), GeneralPage.class);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a successfully decoded GeneralPage reaches OnSuccess. Every other outcome,
                // including any exception swallowed above, becomes OnFail(1).
                if (pages != null) {
                    call.OnSuccess(pages);
                } else {
                    call.OnFail(1);
                }

            }
        });
    }

}
