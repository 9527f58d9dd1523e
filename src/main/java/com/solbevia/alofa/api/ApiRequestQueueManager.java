package com.solbevia.alofa.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import lombok.NonNull;

/**
 * Builds a fresh holder per call; every getInstance returns a new manager, so requests do not
 * share one queue unless the holder shares it.
 */
public class ApiRequestQueueManager {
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
        return new ApiRequestQueueManager(context);
    }

    public ApiRequestQueueHolder getRequestQueue() {
        return apiRequestQueueHolder;
    }

    private RequestQueue getRequestQueueBase() {
        if (apiRequestQueueHolder == null) {
            // The holder is still null while the constructor runs, so this branch always creates a
            // new Volley queue here.
            return Volley.newRequestQueue(context);
        }

        return apiRequestQueueHolder.getRequestQueue();
    }
}
