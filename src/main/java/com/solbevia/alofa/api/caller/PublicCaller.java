/*
 * Calls the public controller to fetch Android version information and to check whether a user
 * token is still valid. Both are GET requests on the shared Volley queue with the base caller's
 * headers, and both answer through listeners.
 */
package com.solbevia.alofa.api.caller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solbevia.alofa.api.ApiRequestQueueManager;
import com.solbevia.alofa.api.caller.base.BaseCaller;
import com.solbevia.alofa.api.enums.Controller;
import com.solbevia.alofa.api.listener.ApplicationInformationResultListener;
import com.solbevia.alofa.api.listener.GenericResultListener;
import com.solbevia.alofa.api.model.response.GenericResponse;
import com.solbevia.alofa.data.ApplicationInformation;
import com.solbevia.alofa.utils.MapperUtil;

import java.util.Map;

import lombok.NonNull;

public class PublicCaller extends BaseCaller {

    public PublicCaller(Context context) {
        super(context);
    }

    /**
     * A null listener is rejected up front, so the mistake surfaces at the call and not later
     * inside a Volley callback.
     */
    public void getApplicationInitInformation(@NonNull ApplicationInformationResultListener applicationInformationResultListener) {
        if (applicationInformationResultListener == null)
            throw new NullPointerException("applicationInformationResultListener");

        String url = getEndpoint(Controller.PUBLIC, "/android/version-info");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                jsonObject -> {
                   applicationInformationResultListener.onSuccess(MapperUtil.gson().fromJson(jsonObject.toString(), ApplicationInformation.class));
                },
                throwable -> applicationInformationResultListener.onError(String.valueOf(throwable))) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };

        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    public void validateUserToken(String token, GenericResultListener resultListener) {
        // The token goes into the path without encoding, and String.concat throws
        // NullPointerException for a null token before any request is built.
        String url = getEndpoint(Controller.PUBLIC, "/token/validate/".concat(token));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                jsonObject -> {
                    //Return invalid token if response doesn't contain valid field
                    if (!jsonObject.has("valid")) {
                        resultListener.onResult(GenericResponse.fail());
                        return;
                    }

                    // Because has("valid") was checked first, the default of true applies only
                    // when the value is neither a boolean nor a "true"/"false" string. So
                    // {"valid":false} fails, {"valid":"TRUE"} succeeds, and {"valid":1} also
                    // succeeds.
                    GenericResponse genericResponse =
                            GenericResponse
                                    .builder()
                                    .success(jsonObject.optBoolean("valid", true))
                                    .build();

                    resultListener.onResult(genericResponse);
                },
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
