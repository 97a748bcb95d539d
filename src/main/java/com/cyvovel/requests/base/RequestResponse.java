/*
 * Receives request outcomes from GetRequest and PostRequest: success, a cached copy, or failure.
 */
package com.cyvovel.requests.base;

public interface RequestResponse {
    void OnSuccess(Object result);
    void OnCachedData(Object cachedData);
    void OnFail(Object error);
}
