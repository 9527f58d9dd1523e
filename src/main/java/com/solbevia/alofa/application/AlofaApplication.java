/*
 * Holds the process-wide Application object. onCreate stores itself in a static field and builds a
 * fused location client, which callers read through getMFusedLocationClient or replace with the
 * setter.
 */
package com.solbevia.alofa.application;

import android.app.Application;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

public class AlofaApplication extends Application {

    private static AlofaApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    private FusedLocationProviderClient mFusedLocationClient;

    public FusedLocationProviderClient getMFusedLocationClient() {
        return mFusedLocationClient;
    }

    public void setMFusedLocationClient(FusedLocationProviderClient mFusedLocationClient) {
        this.mFusedLocationClient = mFusedLocationClient;
    }

    /**
     * Returns the object stored by onCreate. If called before onCreate has run, it constructs a
     * new AlofaApplication instead, and that object has no location client.
     */
    public static synchronized AlofaApplication getInstance() {
        if (instance == null) {
            synchronized (AlofaApplication.class) {
                instance = new AlofaApplication();
            }
        }
        return instance;
    }
}
