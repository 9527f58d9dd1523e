/*
 * Key strings naming profile fields: age, birthdate, country, quick image and sexual, all
 * lowercase.
 */
package com.solbevia.alofa.constants;

public class ProfileConstants {

    public static final String AGE_KEY = "age";

    public static final String BIRTHDATE_KEY = "birthdate";

    public static final String COUNTRY = "country";

    public static final String QUICKIMAGE_KEY = "quick_image";

    public static final String SEXUAL_KEY = "sexual";
}
