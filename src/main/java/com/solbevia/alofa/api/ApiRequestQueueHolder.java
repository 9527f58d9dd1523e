/*
 * Pairs a Volley RequestQueue with a Context, both required by Lombok's @NonNull at build time,
 * and queues requests after tagging them. The device headers go with BaseCaller.genericHeader,
 * since each request builds its header map anew.
 */
package com.solbevia.alofa.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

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

        requestQueue.add(request);
    }
}
