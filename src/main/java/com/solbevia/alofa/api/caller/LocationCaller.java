/*
 * Posts a location to the location endpoint and reports the outcome to the request's listener. The
 * location is turned into JSON text by the shared Gson mapper and parsed back into a JSONObject
 * for the Volley body. If that parse fails, the listener gets a failure and nothing is sent. The
 * reply's success flag picks success or failure, and a network error also counts as failure.
 */
package com.solbevia.alofa.api.caller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.solbevia.alofa.api.ApiRequestQueueManager;
import com.solbevia.alofa.api.caller.base.BaseCaller;
import com.solbevia.alofa.api.enums.Controller;
import com.solbevia.alofa.api.model.request.LocationRequest;
import com.solbevia.alofa.api.model.response.GenericResponse;
import com.solbevia.alofa.utils.MapperUtil;

import java.util.Map;

import lombok.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationCaller extends BaseCaller {

    public LocationCaller(Context context) {
        super(context);
    }

    public void sendLocation(@NonNull LocationRequest locationRequest) {
        if (locationRequest == null) throw new NullPointerException("locationRequest");
        String endPoint = getEndpoint(Controller.LOCATION);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(MapperUtil.gson().toJson(locationRequest.getLocation()));
        } catch (JSONException e) {
            Crashlytics.logException(e);
            locationRequest.getResultListener().onResult(GenericResponse.fail());
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                endPoint,
                jsonObject,
                response -> {
                    try {
                        // getBoolean throws when success is missing or is not a boolean, which
                        // lands in the catch and reports failure.
                        GenericResponse genericResponse = response.getBoolean("success") ? GenericResponse.success() : GenericResponse.fail();
                        locationRequest.getResultListener().onResult(genericResponse);
                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        locationRequest.getResultListener().onResult(GenericResponse.fail());
                    }
                },
                error -> locationRequest.getResultListener().onResult(GenericResponse.fail())) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };
        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(request);
    }
}
