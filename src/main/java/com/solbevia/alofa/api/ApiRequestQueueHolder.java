/*
 * Pairs a Volley RequestQueue with a Context, both required by Lombok's @NonNull at build time,
 * and queues requests after tagging them and adding device headers.
 */
package com.solbevia.alofa.api;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.crashlytics.android.Crashlytics;

import lombok.Builder;
import lombok.Data;
import lombok.NonNull;

@Data
@Builder
public class ApiRequestQueueHolder
{
    @NonNull
    private Context context;
    @NonNull
    private RequestQueue requestQueue;

    public void add(Request request)
    {
        // Tagging with the context lets all of that context's requests be cancelled at once
        // through the queue's cancelAll(tag).
        request.setTag(context);

        try
        {
            request.getHeaders().put("deviceType", "mobile");
            request.getHeaders().put("operatingSystem", "android");
            request.getHeaders().put("build", "20");
        }
        catch (AuthFailureError e)
        {
            // A header failure is only logged to Crashlytics; the request is still queued below.
            Crashlytics.logException(e);
        }

        requestQueue.add(request);
    }
}
