/*
 * Holds the HTTP header names used for the app code, the session token and the two sign-in
 * credentials.
 */
package com.solbevia.alofa.api.enums;

public enum Header {
    APP_CODE("X-Auth-AppCode"),
    TOKEN("X-Auth-Token"),
    FACEBOOK_ACCESS_TOKEN("X-Auth-Fb-L-Access-Token"),
    ACCOUNT_KIT_AUTHORIZATION_CODE("X-Auth-Ak-Authorization-Code");

    private String value;

    Header(String value) {
        this.value = value;
    }

    Header() {
    }

    public String getValue() {
        return value;
    }
}
