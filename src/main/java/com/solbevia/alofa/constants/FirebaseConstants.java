/*
 * Holds one job tag string in a class that cannot be instantiated.
 */
package com.solbevia.alofa.constants;

public class FirebaseConstants {

    private FirebaseConstants(){

    }

    public static final String JOB_TAG = "FB_JOB";
}
