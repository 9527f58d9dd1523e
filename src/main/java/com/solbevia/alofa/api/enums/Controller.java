/*
 * Maps each backend controller to its versioned path. BaseCaller appends that path to the base
 * address when it builds a request URL.
 */
package com.solbevia.alofa.api.enums;

public enum Controller {
    AUTHENTICATE("/v1/authenticate"),
    LOCATION("/v1/location/new"),
    USER("/v1/user"),
    MATCH("/v1/user/match"),
    MEDIA("/v1/media"),
    MESSAGE("/v1/message"),
    OFFER("/v1/offer"),
    PAYMENT("/v1/payment"),
    PUBLIC("/v1/public");

    private String path;

    Controller(String path) {
        this.path = path;
    }

    Controller() {
    }

    public String getPath() {
        return path;
    }
}
