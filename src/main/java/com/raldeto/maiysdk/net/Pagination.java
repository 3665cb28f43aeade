package com.raldeto.maiysdk.net;

/**
 * Page of a list request: page counts from 1, perPage rows each.
 */
public class Pagination {
    public int page;
    public int perPage;

    public Pagination(int page, int perPage) {
        this.page = page;
        this.perPage = perPage;
    }
}
