/*
 * Maps lowercase type strings such as "match" to notification types: get resolves a string through
 * a map filled once at class load, and getValue gives the string back.
 */
package com.solbevia.alofa.enums;

import java.util.HashMap;
import java.util.Map;

public enum NotificationType {
    MATCH("match"), MESSAGE("message"), GENERAL("general");

    private String value;

    NotificationType() {

    }

    NotificationType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    private static final Map<String, NotificationType> lookup = new HashMap<>();

    static {
        for (NotificationType s : NotificationType.values())
            lookup.put(s.getValue(), s);
    }

    /**
     * Null or unmatched strings become GENERAL instead of an error, so "Match" with a capital
     * letter yields GENERAL, not MATCH.
     */
    public static NotificationType get(String value) {
        if (value != null && lookup.containsKey(value))
            return lookup.get(value);
        return NotificationType.GENERAL;
    }
}
