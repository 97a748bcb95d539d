/*
 * UI callback with success, failure and cached-data hooks, each taking an untyped Object.
 */
package com.cyvovel.requests.base;

public interface UpdateUiAfterResponse {
    void OnSuccess(Object result);
    void OnFail(Object failMessage);
    void OnCachedData(Object cachedData);
}
