/*
 * Callback with one method, onLoadMore, invoked to request further items.
 */
package com.cyvovel.requests.base;

public interface OnLoadMoreListener {
    void onLoadMore();
}
