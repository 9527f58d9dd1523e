package com.solbevia.alofa.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import lombok.NonNull;

/**
 * One manager for the application, built on the first getInstance call with the application
 * context; its holder keeps one Volley queue that every request shares.
 */
public class ApiRequestQueueManager {
    private static ApiRequestQueueManager instance;
    private Context context;
    private ApiRequestQueueHolder apiRequestQueueHolder;

    private ApiRequestQueueManager(@NonNull Context context){
        if(context == null) throw new NullPointerException("context");
        this.context = context;
        apiRequestQueueHolder = ApiRequestQueueHolder.builder()
                .context(context)
                .requestQueue(getRequestQueueBase())
                .build();
    }

    public static synchronized ApiRequestQueueManager getInstance(@NonNull Context context) {
        if(context == null) throw new NullPointerException("context");
        if (instance == null) instance = new ApiRequestQueueManager(context.getApplicationContext());
        return instance;
    }

    public ApiRequestQueueHolder getRequestQueue() {
        return apiRequestQueueHolder;
    }

    private RequestQueue getRequestQueueBase() {
        if (apiRequestQueueHolder == null) {
            // The holder is still null while the constructor runs, so the one Volley queue is
            // created here.
            return Volley.newRequestQueue(context);
        }

        return apiRequestQueueHolder.getRequestQueue();
    }
}
