/*
 * Maps single-letter codes to gender-interest choices and back: getCode gives a constant's letter,
 * and get resolves a letter through a map filled once when the class loads.
 */
package com.solbevia.alofa.enums;

import java.util.HashMap;
import java.util.Map;

public enum InterestedGenderEnum {

    NONE("N"),
    MALE("M"),
    FEMALE("F"),
    BOTH("A");

    private String code;

    InterestedGenderEnum(String code){
        this.code = code;
    }

    InterestedGenderEnum() {
    }

    public String getCode() {
        return code;
    }

    private static final Map<String, InterestedGenderEnum> lookup = new HashMap<>();
    static {
        for (InterestedGenderEnum s : InterestedGenderEnum.values())
            lookup.put(s.getCode(), s);
    }
    /**
     * Null or any unknown code falls back to NONE rather than throwing: get("A") gives BOTH,
     * get("x") gives NONE, and lookup is case-sensitive.
     */
    public static InterestedGenderEnum get(String code) {
        if (code !=null && lookup.containsKey(code))
            return lookup.get(code);
        return InterestedGenderEnum.NONE;
    }
}
