/*
 * Mutable filter for a paged request list, turned into a GET query string. Only page has a getter;
 * the other fields are write-only through setters.
 */
package com.cyvovel.model.requestModels;

public class RequestFilter {

    private int page;
    private int finished;
    private String status;
    private String request_type;
    private String start_date;
    private String end_date;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRequest_type(String request_type) {
        this.request_type = request_type;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    /**
     * page and finished are always included and default to 0. Each String filter is added only
     * when it is non-null, and values are appended without encoding. Example: page 2, finished 1,
     * status "x" gives "?page=2&finished=1&status=x".
     */
    public String generateGetParams() {
        String params = "?page=" + page + "&finished=" + finished;
        if (status != null)
            params += "&status=" + status;
        if (request_type != null)
            params += "&request_type=" + request_type;
        if (start_date != null)
            params += "&start_date=" + start_date;
        if (end_date != null)
            params += "&end_date=" + end_date;
        return params;
    }
}
