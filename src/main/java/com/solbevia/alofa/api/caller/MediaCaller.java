/*
 * Uploads media files and sets the order of media in a group. uploadMedia sends a multipart post
 * through a synchronous HTTP client, so it blocks the calling thread and returns a filled
 * MediaUploadResponse; uploadMediaCallable wraps it so an executor can run it.
 * mediaSetGroupCallable posts each media code with its order through Volley and waits on a latch
 * for the reply, throwing the Volley error if there was one. Both block, so they belong on a
 * worker thread rather than the main thread.
 */
package com.solbevia.alofa.api.caller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.solbevia.alofa.api.ApiRequestQueueManager;
import com.solbevia.alofa.api.caller.base.BaseCaller;
import com.solbevia.alofa.api.enums.Controller;
import com.solbevia.alofa.api.model.request.UploadMediaRequest;
import com.solbevia.alofa.api.model.response.MediaUploadResponse;
import com.solbevia.alofa.utils.MapperUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaCaller extends BaseCaller {

    public MediaCaller(Context context) {
        super(context);
    }

    public Callable<MediaUploadResponse> uploadMediaCallable(UploadMediaRequest request) {
        return () -> {
            return uploadMedia(request);
        };
    }

    public MediaUploadResponse uploadMedia(UploadMediaRequest request) throws FileNotFoundException {
        String endPoint = getEndpoint(Controller.MEDIA, "/file/upload");

        RequestParams params = new RequestParams();
        // RequestParams.put opens the file here, so a missing file throws FileNotFoundException
        // before any request is sent.
        params.put("file", request.getFile());

        SyncHttpClient client = new SyncHttpClient();
        for(Map.Entry<String, String> headerEntry : genericHeader().entrySet()) {
            client.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        // 10000 milliseconds gives a ten-second timeout.
        client.setTimeout(10000);
        MediaUploadResponse uploadResponse = MediaUploadResponse.builder().build();
        // The request's key is set before the post, so the returned response carries it on both
        // paths. transform then receives either the parsed reply or a response built with success
        // false.
        uploadResponse.setKey(request.getKey());
        // SyncHttpClient runs the handler on this thread before post returns, so uploadResponse
        // has been filled in by the time it is returned below.
        client.post(endPoint, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                MediaUploadResponse mediaUploadResponse = MapperUtil.gson().fromJson(response.toString(), MediaUploadResponse.class);
                uploadResponse.transform(mediaUploadResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                MediaUploadResponse mediaUploadResponse = MediaUploadResponse.builder().success(false).build();
                uploadResponse.transform(mediaUploadResponse);
            }
        });

        return uploadResponse;
    }

    public Callable<Void> mediaSetGroupCallable(String groupId, Map<String, Integer> mediaCodeMap) {
        return () -> {
            // The latch makes the callable block until Volley answers, whether with success or
            // error, so callers know the request has finished; an error is thrown to them.
            CountDownLatch lock = new CountDownLatch(1);
            // A one-slot array lets the error lambda pass its error out, because lambdas may only
            // capture effectively final locals.
            VolleyError[] failure = {null};
            String endPoint = getEndpoint(Controller.MEDIA, "/group/" + groupId);

            JSONArray mediaList = new JSONArray();
            // Each map entry becomes one object with code and order, such as {"a":1,"b":2} giving
            // two objects. An entry that fails to build is logged and left out.
            for(Map.Entry<String, Integer> entry : mediaCodeMap.entrySet()) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", entry.getKey());
                    json.put("order", entry.getValue());
                    mediaList.put(json);
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mediaList", mediaList);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    endPoint,
                    jsonObject,
                    response -> {
                        lock.countDown();
                    },
                    error -> {
                        failure[0] = error;
                        lock.countDown();
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return genericHeader();
                }
            };
            ApiRequestQueueManager.getInstance(context).getRequestQueue().add(request);
            // Volley delivers replies on the main thread, so waiting here from the main thread
            // would never return.
            lock.await();
            // Throwing from the callable lets a Future that runs it report the failure through
            // get.
            if (failure[0] != null) throw failure[0];

            return null;
        };
    }
}
