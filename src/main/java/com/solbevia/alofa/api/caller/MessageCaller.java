/*
 * Sends message-related HTTP calls through the shared Volley request queue: it fetches a page of
 * messages for a recipient, posts a text message and marks messages as read. Each method builds
 * the endpoint URL and any JSON body, then queues a JsonObjectRequest whose headers come from the
 * base caller's genericHeader, and returns at once. Results reach the caller only through a result
 * listener, which is either held by the request object or passed in. Network or HTTP errors become
 * a failure response, not an exception.
 */
package com.solbevia.alofa.api.caller;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.google.common.collect.Lists;
import com.solbevia.alofa.api.ApiRequestQueueManager;
import com.solbevia.alofa.api.caller.base.BaseCaller;
import com.solbevia.alofa.api.enums.Controller;
import com.solbevia.alofa.api.listener.GenericResultListener;
import com.solbevia.alofa.api.model.ReadStatusUpdateRequest;
import com.solbevia.alofa.api.model.request.GetMessageRequest;
import com.solbevia.alofa.api.model.request.SendMessageRequest;
import com.solbevia.alofa.api.model.request.SendMessageResponse;
import com.solbevia.alofa.api.model.response.GenericResponse;
import com.solbevia.alofa.api.model.response.GenericResponseWithType;
import com.solbevia.alofa.api.model.response.GetMessageResponse;
import com.solbevia.alofa.utils.MapperUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCaller extends BaseCaller {

    public MessageCaller(Context context) {
        super(context);
    }

    /**
     * Builds a GET URL with the page number as p and the encrypted recipient id as rid; getPage()
     * must be non-null because toString() is called on it.
     */
    public void getMessages(GetMessageRequest request) {
        String uri = Uri.parse(getEndpoint(Controller.MESSAGE, "/get"))
                .buildUpon()
                .appendQueryParameter("p", request.getPage().toString())
                .appendQueryParameter("rid", request.getEncryptedRecipientId())
                .build()
                .toString();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, uri, null,
                jsonObject -> {
                    // The whole body is mapped to GetMessageResponse, and Guava's Lists.reverse
                    // then swaps in a reversed view, so server order [m1, m2, m3] reaches the
                    // listener as [m3, m2, m1].
                    GetMessageResponse response = MapperUtil.gson().fromJson(jsonObject.toString(), GetMessageResponse.class);
                    //Reverse the order of the received messages
                    response.setMessages(Lists.reverse(response.getMessages()));

                    GenericResponseWithType<GetMessageResponse> genericResponse = new GenericResponseWithType<>();
                    genericResponse.setSuccess(true);
                    genericResponse.setObject(response);

                    request.getResultListener().onResult(genericResponse);

                },
                throwable -> request.getResultListener().onResult(GenericResponseWithType.fail())
        ) {
            // All three requests in this class override getHeaders the same way, so a change to
            // genericHeader affects every message call.
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };

        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    public void send(SendMessageRequest request) {
        String url = getEndpoint(Controller.MESSAGE, "/text");
        JSONObject requestJson;

        try {
            // The whole SendMessageRequest is serialized with the shared Gson mapper and parsed
            // again into a JSONObject. If that fails, the error is logged, the listener gets a
            // failure and no request is queued.
            requestJson = new JSONObject(MapperUtil.gson().toJson(request));
        } catch (JSONException e) {
            Crashlytics.logException(e);
            request.getResultListener().onResult(GenericResponseWithType.fail());
            return;
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, requestJson,
                jsonObject -> {
                    SendMessageResponse response = MapperUtil.gson().fromJson(jsonObject.toString(), SendMessageResponse.class);

                    // An HTTP success is not enough: the listener gets success only when the
                    // body's sent flag is true, and otherwise receives the same failure as on a
                    // network error.
                    if (response.isSent()) {
                        GenericResponseWithType<SendMessageResponse> genericResponse = new GenericResponseWithType<>();
                        genericResponse.setSuccess(true);
                        genericResponse.setObject(response);

                        request.getResultListener().onResult(genericResponse);
                    } else {
                        request.getResultListener().onResult(GenericResponseWithType.fail());
                    }
                },
                throwable -> request.getResultListener().onResult(GenericResponseWithType.fail())
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };

        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    public void setRead(ReadStatusUpdateRequest readStatusUpdateRequest, GenericResultListener resultListener) {
        String url = getEndpoint(Controller.MESSAGE, "/update/read");
        JSONObject requestJson;

        try {
            requestJson = new JSONObject(MapperUtil.gson().toJson(readStatusUpdateRequest));
        } catch (JSONException e) {
            Crashlytics.logException(e);
            resultListener.onResult(GenericResponse.success());
            return;
        }

        // The listener here is passed in separately and the reply body is never parsed, so any
        // successful response counts as success and any Volley error counts as failure.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, requestJson,
                jsonObject -> resultListener.onResult(GenericResponse.success()),
                throwable -> resultListener.onResult(GenericResponse.fail())
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };

        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }
}
