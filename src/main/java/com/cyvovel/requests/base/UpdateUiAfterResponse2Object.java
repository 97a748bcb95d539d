/*
 * Like UpdateUiAfterResponse, except that success delivers two untyped objects.
 */
package com.cyvovel.requests.base;

public interface UpdateUiAfterResponse2Object {
    void OnSuccess(Object result,Object object);
    void OnCachedData(Object cachedData);
    void OnFail(Object failMessage);
}
