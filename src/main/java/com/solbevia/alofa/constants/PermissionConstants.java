/*
 * Holds one key string; the private constructor prevents instantiation.
 */
package com.solbevia.alofa.constants;

public class PermissionConstants {

    private PermissionConstants(){

    }

    public static final String PERMISSION_ARRAY_PARCELABLE_KEY = "PERMISSION_ARRAY_PARCELABLE_KEY";
}
