/*
 * Wraps the user controller endpoints: it loads the logged-in user's full profile, fetches chosen
 * data for other users, updates profile data one field set at a time or in bulk, and reads
 * statistics and the list of missing profile fields. Each method queues a Volley request with the
 * base caller's headers and reports through a listener. A loaded profile is handed to UserManager,
 * while both update methods remove the LAST_KNOWN_PROFILE_DATA preference when they queue. The
 * public getExternalUserData goes through the private overload, which returns the raw nested map,
 * and then converts that map to Profile objects.
 */
package com.solbevia.alofa.api.caller;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.google.gson.reflect.TypeToken;
import com.solbevia.alofa.api.ApiRequestQueueManager;
import com.solbevia.alofa.api.caller.base.BaseCaller;
import com.solbevia.alofa.api.enums.Controller;
import com.solbevia.alofa.api.enums.UserDataType;
import com.solbevia.alofa.api.listener.GenericResultWithTypeListener;
import com.solbevia.alofa.api.listener.UserBasicProfileResultListener;
import com.solbevia.alofa.api.listener.UserMissingDataResultListener;
import com.solbevia.alofa.api.model.UserStatistics;
import com.solbevia.alofa.api.model.request.CustomJsonObjectRequest;
import com.solbevia.alofa.api.model.request.GetExternalUserDataRequest;
import com.solbevia.alofa.api.model.request.UpdateBulkUserDataRequest;
import com.solbevia.alofa.api.model.request.UserDataUpdateRequest;
import com.solbevia.alofa.api.model.response.GenericResponse;
import com.solbevia.alofa.api.model.response.GenericResponseWithType;
import com.solbevia.alofa.application.preferences.AppPreference;
import com.solbevia.alofa.application.preferences.PreferenceType;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.user.UserManager;
import com.solbevia.alofa.utils.MapperUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCaller extends BaseCaller {

    public UserCaller(Context context) {
        super(context);
    }


    public void getLoggedUserData(@NonNull UserBasicProfileResultListener userBasicProfileResultListener) {
        if (userBasicProfileResultListener == null)
            throw new NullPointerException("userBasicProfileResultListener");

        // The t parameter lists every value in UserDataType.ALL_DATA joined by commas. The Uri
        // builder percent-encodes it, so the commas travel as %2C.
        String url = Uri.parse(getEndpoint(Controller.USER, "/data"))
                .buildUpon()
                .appendQueryParameter("t", StringUtils.join(UserDataType.ALL_DATA.getValue(), ","))
                .build()
                .toString();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                jsonObject -> {
                    // A reply without a data key is reported as BAD_DATA and nothing is saved.
                    if (!jsonObject.has("data")) {
                        userBasicProfileResultListener.onError("BAD_DATA", "Bad data received");
                        return;
                    }

                    JSONObject profileJson = jsonObject.optJSONObject("data");
                    Profile profile = MapperUtil.gson().fromJson(profileJson.toString(), Profile.class);

                    //Save the retrieved profile
                    UserManager.getInstance(context).saveLastKnownProfileData(profile);

                    // saveLastKnownProfileData runs before success is called, so the listener is
                    // notified only after that call returns.
                    userBasicProfileResultListener.success(profile);
                },
                throwable -> userBasicProfileResultListener.onError("API_ERROR | " + throwable.networkResponse, throwable.getMessage())
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };

        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Null arguments throw at once. The raw reply is keyed by encrypted user id, and each entry
     * holds sections of which only data is read and turned into a Profile. The map is filled
     * inside the callback, so it is complete only when resultListener is called.
     */
    public void getExternalUserData(@NonNull List<String> encryptedIdList,
                                    @NonNull List<String> data,
                                    @NonNull GenericResultWithTypeListener<Map<String, Profile>> resultListener) {
        if (encryptedIdList == null)
            throw new NullPointerException("encryptedIdList");

        if (data == null)
            throw new NullPointerException("data");

        if (resultListener == null)
            throw new NullPointerException("resultListener");

        Map<String, Profile> profileMap = new HashMap<>();
        getExternalUserData(
                GetExternalUserDataRequest
                        .builder()
                        .encryptedUserId(encryptedIdList)
                        .dataList(data)
                        .resultListener(genericResponse -> {
                            if (genericResponse.isSuccess()) {
                                // Each id is handled on its own. An id missing from the reply is
                                // logged as DATA_NOT_RETRIEVED and skipped, an entry without a
                                // data section is skipped silently, and an exception in one entry
                                // is logged without stopping the rest. For ids [a, b] where only a
                                // has data, the listener gets success with {a: profile}; if no id
                                // has data, it still gets success with an empty map.
                                for (String encryptedUserId : encryptedIdList) {
                                    try {
                                        if (!genericResponse.getObject().containsKey(encryptedUserId)) {
                                            Crashlytics.log("DATA_NOT_RETRIEVED|" + encryptedUserId);
                                            continue;
                                        }

                                        Map<String, Object> userData = genericResponse.getObject().get(encryptedUserId).get("data");

                                        if (userData != null) {
                                            // Convert the raw map into a Profile through a JSON round trip
                                            String json = MapperUtil.gson().toJson(userData);
                                            profileMap.put(encryptedUserId, MapperUtil.gson().fromJson(json, Profile.class));
                                        }
                                    } catch (Exception e) {
                                        Crashlytics.logException(e);
                                    }
                                }

                                GenericResponseWithType<Map<String, Profile>> responseWithType = new GenericResponseWithType<>();
                                responseWithType.setSuccess(true);
                                responseWithType.setObject(profileMap);

                                resultListener.onResult(responseWithType);
                            } else {
                                // A failed raw fetch is passed straight on as a failure, with no
                                // map.
                                resultListener.onResult(GenericResponseWithType.fail());
                            }
                        })
                        .build());
    }

    /**
     * Posts the request's JSON array through CustomJsonObjectRequest. The reply body is ignored,
     * so any successful response counts as success.
     */
    public void updateBulkUserData(UpdateBulkUserDataRequest updateBulkUserDataRequest) {
        String url = getEndpoint(Controller.USER, "/update/data/bulk");

        CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.POST,
                url,
                updateBulkUserDataRequest.getRequestArray(),
                jsonObject -> {
                    GenericResponse genericResponse = GenericResponse.builder().success(true).build();

                    updateBulkUserDataRequest.getResultListener().onResult(genericResponse);
                },
                throwable -> updateBulkUserDataRequest.getResultListener().onResult(GenericResponse.fail())
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };

        // The profile preference is removed when the request is queued, before any reply arrives,
        // so it is gone whether or not the update succeeds.
        AppPreference.getInstance(context).remove(PreferenceType.LAST_KNOWN_PROFILE_DATA);

        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    public void updateUserData(@NonNull UserDataUpdateRequest request) {
        if (request == null)
            throw new NullPointerException("request");

        String url = getEndpoint(Controller.USER, "/update/data");
        JSONObject requestJson;

        try {
            // The request is serialized whole with Gson. A JSONException is logged and reported as
            // a failure before anything is queued, so the preference below is left in place.
            requestJson = new JSONObject(MapperUtil.gson().toJson(request));
        } catch (JSONException e) {
            Crashlytics.logException(e);
            request.getResultListener().onResult(GenericResponse.fail());
            return;
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                requestJson,
                jsonObject -> {
                    // Unlike the bulk update, success here comes from the server's body parsed as
                    // GenericResponse, not from the HTTP status.
                    GenericResponse response = MapperUtil.gson().fromJson(jsonObject.toString(), GenericResponse.class);

                    request.getResultListener().onResult(response);
                },
                throwable -> request.getResultListener().onResult(GenericResponse.fail())
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };

        AppPreference.getInstance(context).remove(PreferenceType.LAST_KNOWN_PROFILE_DATA);

        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    private void getExternalUserData(@NonNull GetExternalUserDataRequest request) {
        if (request == null)
            throw new NullPointerException("request");

        // Ids go into the path joined by commas and the wanted data types into t. For example, ids
        // [x, y] with data [name] give /data/o/x,y with combined=true and t=name.
        String url = Uri.parse(getEndpoint(Controller.USER, "/data/o/" + StringUtils.join(request.getEncryptedUserId(), ",")))
                .buildUpon()
                .appendQueryParameter("combined", "true")
                .appendQueryParameter("t", StringUtils.join(request.getDataList(), ","))
                .build()
                .toString();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                jsonObject -> {
                    // The body is expected to map each id to sections, each section being a map of
                    // field names to values. The anonymous TypeToken keeps that nested generic
                    // type so Gson can parse into it.
                    Map<String, Map<String, Map<String, Object>>> result = MapperUtil.gson().fromJson(jsonObject.toString(), new TypeToken<Map<String, Map<String, Map<String, Object>>>>() {
                    }.getType());

                    GenericResponseWithType<Map<String, Map<String, Map<String, Object>>>> responseWithType = new GenericResponseWithType<>();
                    responseWithType.setSuccess(true);
                    responseWithType.setObject(result);

                    request.getResultListener().onResult(responseWithType);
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

    public void getUserStatistics(@NonNull GenericResultWithTypeListener<UserStatistics> userStatisticsResultListener) {
        if (userStatisticsResultListener == null)
            throw new NullPointerException("resultListener");

        String url = getEndpoint(Controller.USER, "/statistics");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                jsonObject -> {
                    // Success is set without checking the body; whatever Gson maps into
                    // UserStatistics is passed on.
                    UserStatistics statistics = MapperUtil.gson().fromJson(jsonObject.toString(), UserStatistics.class);

                    GenericResponseWithType<UserStatistics> responseWithType = new GenericResponseWithType<>();
                    responseWithType.setObject(statistics);
                    responseWithType.setSuccess(true);

                    userStatisticsResultListener.onResult(responseWithType);
                },
                throwable -> userStatisticsResultListener.onResult(GenericResponseWithType.fail())
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };

        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    public void checkUserMissingData(@NonNull UserMissingDataResultListener userMissingDataResultListener) {
        if (userMissingDataResultListener == null)
            throw new NullPointerException("userMissingDataResultListener");

        String url = getEndpoint(Controller.USER, "/missing-data");

        // The endpoint answers with a bare JSON array of strings, so this uses a JsonArrayRequest
        // rather than the object requests used elsewhere.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                jsonArray -> {
                    List<String> missingData = MapperUtil.gson().fromJson(jsonArray.toString(), new TypeToken<List<String>>() {
                    }.getType());

                    GenericResponseWithType<List<String>> responseWithType = new GenericResponseWithType<>();
                    responseWithType.setSuccess(true);
                    responseWithType.setObject(missingData);

                    // Failures also arrive through onSuccess, carrying
                    // GenericResponseWithType.fail(), so the listener must check the success flag
                    // to tell the two apart.
                    userMissingDataResultListener.onSuccess(responseWithType);
                },
                throwable -> userMissingDataResultListener.onSuccess(GenericResponseWithType.fail())
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };

        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(jsonArrayRequest);
    }
}
