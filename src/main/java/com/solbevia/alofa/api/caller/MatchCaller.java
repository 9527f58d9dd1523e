/*
 * Wraps the match endpoints: finding candidate profiles, listing or fetching matches, voting on a
 * user, and blocking or unblocking one. Each method builds a Volley request with the shared
 * generic headers and maps the JSON reply through the shared Gson mapper into model objects. It
 * reports back through the listener it was given and adds the request to the application's one
 * queue. Calls return at once, and results arrive later in the listener callbacks. Voting has the
 * richest reply handling, splitting a plain success, a match, known vote errors and other failures
 * across separate listener methods.
 */
package com.solbevia.alofa.api.caller;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.solbevia.alofa.api.ApiRequestQueueManager;
import com.solbevia.alofa.api.caller.base.BaseCaller;
import com.solbevia.alofa.api.enums.Controller;
import com.solbevia.alofa.api.enums.VoteErrorEnum;
import com.solbevia.alofa.api.listener.GenericResultListener;
import com.solbevia.alofa.api.listener.GenericResultWithTypeListener;
import com.solbevia.alofa.api.listener.VoteResultListener;
import com.solbevia.alofa.api.model.VoteRequest;
import com.solbevia.alofa.api.model.match.MatchHolder;
import com.solbevia.alofa.api.model.match.MatchInfo;
import com.solbevia.alofa.api.model.request.RetrieveMatchListRequest;
import com.solbevia.alofa.api.model.response.GenericResponse;
import com.solbevia.alofa.api.model.response.GenericResponseWithType;
import com.solbevia.alofa.api.model.response.MatchableUserResponse;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.utils.MapperUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MatchCaller extends BaseCaller {

    public MatchCaller(Context context) {
        super(context);
    }

    public void findMatchableProfiles(GenericResultWithTypeListener<List<MatchableUserResponse>> listener) {
        String endPoint = getEndpoint(Controller.MATCH, "/find");
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                endPoint,
                null,
                response -> {
                    // The TypeToken keeps the element type, so Gson builds MatchableUserResponse
                    // objects rather than untyped maps.
                    List<MatchableUserResponse> responseObject = MapperUtil.gson().fromJson(response.toString(), new TypeToken<List<MatchableUserResponse>>() {}.getType());
                    GenericResponseWithType<List<MatchableUserResponse>> genericResponse = new GenericResponseWithType<>();
                    genericResponse.setSuccess(true);
                    genericResponse.setObject(responseObject);

                    listener.onResult(genericResponse);
                },
                error -> {
                    listener.onResult(GenericResponseWithType.fail());
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };
        // Only this request gets a longer timeout: 30 seconds becomes 30000 milliseconds through
        // toMillis and intValue. It keeps Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(Long.valueOf(TimeUnit.SECONDS.toMillis(30)).intValue(), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(request);

    }

    public void retrieveMatches(RetrieveMatchListRequest retrieveMatchListRequest) {
        // A non-empty euid asks for one match, and a null or empty one asks for the full list; for
        // example, euid "abc" gives the path /get/abc.
        boolean matchInfoRequest = !StringUtils.isEmpty(retrieveMatchListRequest.getEuid());
        String endPoint = matchInfoRequest
                ? getEndpoint(Controller.MATCH, String.format("/get/%s", retrieveMatchListRequest.getEuid()))
                : getEndpoint(Controller.MATCH, "/list");
        if (matchInfoRequest) {
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                    endPoint,
                    null,
                    response -> {
                        // The single match object is wrapped in a one-element list, so both
                        // branches hand the listener the same List<MatchHolder> type.
                        List<MatchInfo> matchInfoList = Lists.newArrayList(MapperUtil.gson().fromJson(response.toString(), MatchInfo.class));
                        List<MatchHolder> matchHolders = new ArrayList<>();
                        for(MatchInfo matchInfo : matchInfoList) {
                            matchHolders.add(MatchHolder.builder().matchInfo(matchInfo).build());
                        }

                        GenericResponseWithType<List<MatchHolder>> genericResponse = new GenericResponseWithType<>();
                        genericResponse.setSuccess(true);
                        genericResponse.setObject(matchHolders);

                        retrieveMatchListRequest.getResultListener().onResult(genericResponse);
                    },
                    error -> retrieveMatchListRequest.getResultListener().onResult(GenericResponseWithType.fail())) {
                @Override
                public Map<String, String> getHeaders() {
                    return genericHeader();
                }
            };

            ApiRequestQueueManager.getInstance(context).getRequestQueue().add(request);
        } else {
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                    endPoint,
                    null,
                    response -> {
                        // The list endpoint replies with an array, parsed through a TypeToken, and
                        // each MatchInfo gets its own holder in reply order.
                        List<MatchInfo> matchInfoList = MapperUtil.gson().fromJson(response.toString(), new TypeToken<List<MatchInfo>>() {}.getType());
                        List<MatchHolder> matchHolders = new ArrayList<>();
                        for(MatchInfo matchInfo : matchInfoList) {
                            matchHolders.add(MatchHolder.builder().matchInfo(matchInfo).build());
                        }

                        GenericResponseWithType<List<MatchHolder>> genericResponse = new GenericResponseWithType<>();
                        genericResponse.setSuccess(true);
                        genericResponse.setObject(matchHolders);

                        retrieveMatchListRequest.getResultListener().onResult(genericResponse);
                    },
                    error -> retrieveMatchListRequest.getResultListener().onResult(GenericResponseWithType.fail())) {
                @Override
                public Map<String, String> getHeaders() {
                    return genericHeader();
                }
            };

            ApiRequestQueueManager.getInstance(context).getRequestQueue().add(request);
        }
    }

    public void voteUser(@NonNull VoteRequest voteRequest, @NonNull VoteResultListener voteResultListener) {
        if(voteRequest == null) throw new NullPointerException("request");
        if(voteResultListener == null) throw new NullPointerException("voteResultListener");

        // Both the user id and the vote go in the path, so the request has no body; for example,
        // user id "u1" gives /vote/u1/ followed by the vote's text.
        String endPoint = getEndpoint(Controller.MATCH, String.format("/vote/%s/%s", voteRequest.getEncryptedUserId(), voteRequest.getVote()));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                endPoint,
                null,
                response -> {
                    // Replies are sorted in three ways. No success key means an unexpected reply.
                    // Success true means a vote that either made a match or did not. Success false
                    // means a service error.
                    if (response.has("success")) {
                        if (response.optBoolean("success")) {
                            if (response.optBoolean("match", false)) {
                                JSONObject voterUserDataWrapper = response.optJSONObject("voterUserData");
                                JSONObject votedUserDataWrapper = response.optJSONObject("votedUserData");
                                // On a match, each profile is read from the data object inside its
                                // wrapper before both are passed to onSuccess.
                                Profile voter = MapperUtil.gson().fromJson(voterUserDataWrapper.optJSONObject("data").toString(), Profile.class);
                                Profile voted = MapperUtil.gson().fromJson(votedUserDataWrapper.optJSONObject("data").toString(), Profile.class);
                                voteResultListener.onSuccess(true, voter, voted);
                            } else {
                                voteResultListener.onSuccess(false, null, null);
                            }
                        } else {
                            if(response.has("error")) {
                                // A known error code becomes onVoteError with its enum. An unknown
                                // code goes to onRequestFailure with the code and a text joining
                                // the flag and description, such as "ServiceResponse: false|" plus
                                // the description.
                                VoteErrorEnum vee = VoteErrorEnum.get(response.optJSONObject("error").optString("code"));
                                if(vee == null) {
                                    voteResultListener.onRequestFailure(response.optJSONObject("error").optString("code"), "ServiceResponse: " + response.optBoolean("success") + "|" + response.optString("description"));
                                } else {
                                    voteResultListener.onVoteError(vee);
                                }
                            } else {
                                voteResultListener.onRequestFailure("ServiceFailure", "ServiceResponse: " + response.optBoolean("success") + "|" + response.optString("description"));
                            }
                        }
                    } else {
                        voteResultListener.onRequestFailure("InternalFail", "Service Response is Unexpected");
                    }
                },
                error -> {
                    // Without a network response, the code part is the text null, giving
                    // "RequestError-null"; with one, it carries the HTTP status, such as
                    // "RequestError-500".
                    voteResultListener.onRequestFailure("RequestError-" + (error.networkResponse == null ? null : error.networkResponse.statusCode), error.getMessage());
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };
        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(request);
    }

    public void blockUser(String encryptedUserId, GenericResultListener listener) {
        String endPoint = getEndpoint(Controller.MATCH, String.format("/block/%s", encryptedUserId));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                endPoint,
                null,
                response -> {
                    // Any reply that Volley parses as an object counts as success, and its content
                    // is not read.
                    listener.onResult(GenericResponse.success());
                },
                error -> listener.onResult(GenericResponse.fail())) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };
        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(request);

    }

    public void unblockUser(String encryptedUserId, GenericResultListener listener) {
        String endPoint = getEndpoint(Controller.MATCH, String.format("/unblock/%s", encryptedUserId));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                endPoint,
                null,
                response -> {
                    // As with blocking, the reply body is ignored, and only a Volley error yields
                    // failure.
                    listener.onResult(GenericResponse.success());
                },
                error -> listener.onResult(GenericResponse.fail())) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };
        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(request);
    }
}
