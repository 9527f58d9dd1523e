/*
 * Sends the login request and turns the server's answer into a session. authenticate posts to the
 * authentication endpoint with no body, and the credential travels in a header chosen by the
 * request's authenticate type. A reply holding a token is reported to the result listener as a
 * success carrying the token. The token is then handed to UserManager to log the user in, and the
 * last known location is sent. Any other reply, a parse error or a network error is reported as a
 * plain failure.
 */
package com.solbevia.alofa.api.caller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.solbevia.alofa.api.ApiRequestQueueManager;
import com.solbevia.alofa.api.caller.base.BaseCaller;
import com.solbevia.alofa.api.enums.AuthenticateType;
import com.solbevia.alofa.api.enums.Controller;
import com.solbevia.alofa.api.enums.Header;
import com.solbevia.alofa.api.model.request.AuthenticateRequest;
import com.solbevia.alofa.api.model.response.GenericResponse;
import com.solbevia.alofa.user.UserManager;
import com.solbevia.alofa.utils.LocationUtils;

import java.util.Map;

import lombok.NonNull;

import org.json.JSONException;

public class AuthCaller extends BaseCaller {

    public AuthCaller(Context context) {
        super(context);
    }

    public void authenticate(@NonNull AuthenticateRequest authenticateRequest) {
        if(authenticateRequest == null) throw new NullPointerException("authenticateRequest");
        String endPoint = getEndpoint(Controller.AUTHENTICATE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                endPoint,
                null,
                response -> {
                    try {
                        if (response.has("token")) {
                            String token = response.getString("token");
                            // If the reply has a token but no encryptedUserId, getString throws
                            // here, before the listener is called, so the listener gets a failure
                            // rather than a success.
                            String encryptedUserId = response.getString("encryptedUserId");

                            // The listener hears of success before userLogin runs, so its code
                            // runs before the session is stored.
                            authenticateRequest.getResultListener().onResult(GenericResponse.success().data(Header.TOKEN.getValue(), token));
                            UserManager.getInstance(context).userLogin(token, encryptedUserId);
                            LocationUtils.sendLastKnownLocation(context);
                        } else {
                            authenticateRequest.getResultListener().onResult(GenericResponse.fail());
                        }
                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        authenticateRequest.getResultListener().onResult(GenericResponse.fail());
                    }
                },
                error -> authenticateRequest.getResultListener().onResult(GenericResponse.fail())) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = genericHeader();

                // Facebook login sends the Facebook access token. Every other type sends the
                // account kit authorization code. Each value is read from the authentication data
                // under the same name as its header.
                if (AuthenticateType.FACEBOOK_LOGIN == authenticateRequest.getAuthenticateType()) {
                    headers.put(Header.FACEBOOK_ACCESS_TOKEN.getValue(), authenticateRequest.getAuthenticationData().get(Header.FACEBOOK_ACCESS_TOKEN.getValue()));
                } else {
                    headers.put(Header.ACCOUNT_KIT_AUTHORIZATION_CODE.getValue(), authenticateRequest.getAuthenticationData().get(Header.ACCOUNT_KIT_AUTHORIZATION_CODE.getValue()));
                }

                return headers;
            }
        };

        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(request);
    }
}
