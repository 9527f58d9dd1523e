/*
 * Turns vote error codes from the backend into enum constants. Right now the only known code is
 * the vote limit being full.
 */
package com.solbevia.alofa.api.enums;

import java.util.HashMap;
import java.util.Map;

public enum  VoteErrorEnum {
    VOTE_LIMIT_FULL("VOTE-LIMIT-FULL");

    /**
     * The static block fills this map once, from each constant's code.
     */
    private static final Map<String, VoteErrorEnum> lookup = new HashMap<String, VoteErrorEnum>();
    static {
        for (VoteErrorEnum vej : VoteErrorEnum.values())
            lookup.put(vej.getCode(), vej);
    }

    private String code;

    VoteErrorEnum() {
    }

    VoteErrorEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns null for a null code or for any code that is not in the map, so callers must check
     * before use.
     */
    public static VoteErrorEnum get(final String code) {
        if (code != null && lookup.containsKey(code)) {
            return lookup.get(code);
        } else {
            return null;
        }
    }
}
