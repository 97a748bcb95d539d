/*
 * Calls the booking-times and car-wash finish endpoints through the shared GetRequest and
 * PostRequest helpers and reports each result to an UpdateUiAfterResponse callback. A single
 * instance is shared through getInstance, which replaces its context on every call. The response
 * callbacks read that context only when they run, so they use whichever context was set most
 * recently. Failures with a null message reach the caller as the localized error_happened string;
 * success handlers either parse a JSON list or just report true.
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
import com.cyvovel.model.BookingTime;
import com.cyvovel.model.requestModels.BookingTimesModel;
import com.cyvovel.requests.base.AppRequest;
import com.cyvovel.requests.base.GetRequest;
import com.cyvovel.requests.base.PostRequest;
import com.cyvovel.requests.base.RequestResponse;
import com.cyvovel.requests.base.UpdateUiAfterResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingTimesRepository extends AppRequest {

    private static final String TAG = "BookingTimesRepository";

    private AlertDialog dialog;
    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    private static BookingTimesRepository instance = null;


    protected BookingTimesRepository(Context context) {
        this.setmContext(context);
    }

    /**
     * synchronized so that concurrent first calls create only one instance. The context is
     * reassigned even when the instance already exists, so the latest caller's context replaces
     * the earlier one for all pending callbacks.
     */
    public static synchronized BookingTimesRepository getInstance(Context context) {
        if (instance == null) {
            instance = new BookingTimesRepository(context);
        }
        instance.setmContext(context);
        return instance;
    }

    /**
     * Appends the model's query string to BOOKING_TIMES and issues a GET. On success the
     * "booking_times" array becomes a list of BookingTime; an empty or unreadable result reaches
     * the caller as OnFail(1), never as an empty list.
     */
    public void getBookingTimes(final BookingTimesModel bookingTimesModel, final UpdateUiAfterResponse call) {
        GetRequest.getInstance(getmContext())
                .get(APIEndpoints.BOOKING_TIMES + bookingTimesModel.generateGetParams(), null, new RequestResponse() {
                    @Override
                    public void OnFail(Object failMessage) {
                        Log.i(TAG, "OnFail: " + failMessage);
                        // A null failure message is replaced with a readable string, so the caller
                        // always has text to show.
                        if (failMessage == null)
                            call.OnFail(getmContext().getString(R.string.error_happened));
                        else
                            call.OnFail(failMessage);
                    }

                    // Cached data is ignored, so this method delivers results only from a live
                    // response.
                    @Override
                    public void OnCachedData(Object object) {

                    }

                    @Override
                    public void OnSuccess(Object object) {
                        Log.i("OnSuccess", "OnSuccess:");
                        ArrayList<BookingTime> dataArrayList = null;
                        try {
                            // A body that is not a JSONObject, or one without "booking_times",
                            // leaves the list null.
                            if (object instanceof JSONObject) {
                                Log.i("OnSuccess", "OnSuccess: JsonArray");
                                JSONObject jObject = (JSONObject) object;
                                if (jObject.has("booking_times")) {
                                    Gson gson = new Gson();
                                    dataArrayList = gson.fromJson(jObject.getJSONArray("booking_times").toString(),
                                            new TypeToken<List<BookingTime>>() {
                                            }.getType());
                                }

                            }
                        } catch (JsonSyntaxException e) {
                            // Parse errors are only printed. The list stays null, so the failure
                            // branch below runs.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A missing array and an empty one both end here. For example,
                        // {"booking_times": []} yields a zero-size list and therefore OnFail(1).
                        if (dataArrayList != null && dataArrayList.size() > 0)
                            call.OnSuccess(dataArrayList);
                        else
                            call.OnFail(1);

                    }
                });
    }

    /**
     * Posts the id as car_wash_id to the finish endpoint. Any successful response is reported as
     * true without reading its body.
     */
    public void finishRequest(int id, final UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        Log.i(TAG, "addFavorite: " + id);
        params.put("car_wash_id", id);
        PostRequest.getInstance(getmContext())
                .post(APIEndpoints.FINISH_REQUEST, params, new RequestResponse() {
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

                    }

                    @Override
                    public void OnSuccess(Object object) {
                        call.OnSuccess(true);
                    }
                });
    }

    /**
     * Posts the date and time strings unchanged as booking_date and booking_time, with no format
     * check here. A successful reply is reported as true and its body is not read.
     */
    public void addBookingTime(String date, String time, final UpdateUiAfterResponse call) {
        RequestParams params = new RequestParams();
        params.put("booking_date", date);
        params.put("booking_time", time);
        PostRequest.getInstance(getmContext())
                .post(APIEndpoints.BOOKING_TIME_MANAGE, params, new RequestResponse() {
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

                    }

                    @Override
                    public void OnSuccess(Object object) {
                        call.OnSuccess(true);
                    }
                });
    }
}
