package com.solbevia.alofa.api.enums;

/**
 * Web pages served by the API, each path starting with "/" so it can be appended to the base URL.
 */
public enum Page {
    TERMS_OF_SERVICE("/v1/public/terms");

    private String path;

    Page(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
