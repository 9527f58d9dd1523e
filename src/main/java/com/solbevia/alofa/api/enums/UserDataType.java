/*
 * Names the kinds of user data the backend reports or updates. Each one carries the lowercase key
 * string that is used on the wire.
 */
package com.solbevia.alofa.api.enums;

public enum UserDataType {
    FIREBASE_TOKEN("firebase_token"),
    BASIC_PROFILE("basic_profile"),
    LAST_LOCATION("last_location"),
    /**
     * The constant name and its key differ here: ALL_DATA is sent as "data".
     */
    ALL_DATA("data"),
    SEARCH_DISTANCE("search_distance"),
    SEXUAL("sexual"),
    INTERESTED_AGE("interested_age"),
    ABOUT("about"),
    LAST_WORK("last_work"),
    LAST_EDUCATION("last_education"),
    LOOKING_FOR("looking_for");

    private String value;

    UserDataType() {
    }

    UserDataType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
