/*
 * Location update timings in milliseconds: one hour, half an hour, and a two-hour maximum wait.
 */
package com.solbevia.alofa.constants;

public class LocationConstants {

    private LocationConstants(){

    }

    public static final long UPDATE_INTERVAL = 60 * 60 * 1000;
    public static final long FASTEST_UPDATE_INTERVAL = 30*60 * 1000;
    public static final long MAX_WAIT_TIME = UPDATE_INTERVAL * 2;
}
