/*
 * Partial UpdateUiAfterResponse: failures are only logged and cached data is ignored, so
 * subclasses need only OnSuccess.
 */
package com.cyvovel.requests.base;

import android.util.Log;

public abstract class SimpleUiAfterResponse implements UpdateUiAfterResponse {

    @Override
    public void OnFail(Object failMessage) {
        // Logs a fixed tag and message; failMessage itself is never shown.
        Log.d("Status", "onFailGetRegions");
    }

    @Override
    public void OnCachedData(Object cachedData) {

    }
}
