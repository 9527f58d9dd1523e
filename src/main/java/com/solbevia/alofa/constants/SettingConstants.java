/*
 * Inclusive-looking bounds for the distance (2 to 3000) and age (18 to 100) settings.
 */
package com.solbevia.alofa.constants;

public class SettingConstants {

    private SettingConstants(){}

    public static final int MIN_DISTANCE = 2;
    public static final int MAX_DISTANCE = 3_000;
    public static final int MIN_AGE = 18;
    public static final int MAX_AGE = 100;
}
