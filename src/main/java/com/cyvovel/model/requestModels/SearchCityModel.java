/*
 * Gives two forms of the same page and keyword: a GET query string and a RequestParams.
 */
package com.cyvovel.model.requestModels;

import android.net.Uri;

import com.loopj.android.http.RequestParams;

public class SearchCityModel {

    private int page;
    private String keyword;

    public SearchCityModel(int page, String keyword) {
        this.page = page;
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public String generateGetParams() {
        // Only the query form encodes the keyword, so spaces and non-ASCII letters survive in the
        // URL. Example: page 1, keyword "a b" gives "?page=1&keyword=a%20b".
        return "?page=" + page + "&keyword=" + Uri.encode(keyword);
    }

    public RequestParams generateRequestParams() {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("keyword", keyword);
        return params;
    }
}
