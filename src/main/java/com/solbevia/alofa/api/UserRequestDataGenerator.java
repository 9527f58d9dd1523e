/*
 * Builds the small JSON payloads that profile API calls send. Each prepare method puts one to
 * three fields into a new JSONObject. An encapsulate overload wraps a payload with its data type
 * and an immediate flag, and combine gathers several wrapped objects into one JSONArray, so the
 * usual path is prepare, then encapsulate, then combine. A JSONException in any builder is logged
 * to Crashlytics and the method returns null instead of a partial object, so callers must check
 * for null. No state is kept between calls.
 */
package com.solbevia.alofa.api;

import com.crashlytics.android.Crashlytics;
import com.solbevia.alofa.data.Profile;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class generates data request like {@link JSONObject} for some use cases
 */
public class UserRequestDataGenerator {
    /**
     * Combines given JSONObject's into a JSONArray
     *
     * @param jsonObjectArr Objects that will be collected
     * @return combined json array
     */
    public JSONArray combine(JSONObject... jsonObjectArr) {
        // Objects are added in argument order; with no arguments the result is an empty array.
        JSONArray jsonArr = new JSONArray();
        for (JSONObject item : jsonObjectArr) {
            jsonArr.put(item);
        }
        return jsonArr;
    }

    public JSONObject encapsulate(String dataType, JSONObject dataContent, boolean immediate) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("dataType", dataType);
            data.put("immediate", immediate);
            // The content is stored as its JSON text, not as a nested object, so content
            // {"school":"A"} becomes the string value "{\"school\":\"A\"}" in the wrapper.
            data.put("dataContent", dataContent.toString());
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return null;
        }
        return data;
    }

    /**
     * Writes the same three keys as the JSONObject overload, but the content string is stored
     * exactly as given, so text that is already JSON is not turned into text a second time.
     */
    public JSONObject encapsulate(String dataType, String dataContent, boolean immediate) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("dataType", dataType);
            data.put("immediate", immediate);
            data.put("dataContent", dataContent);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return null;
        }
        return data;
    }

    /**
     * Prepares a json object for visibility map enabled flow
     *
     * @param visibility Value of visibility option.
     * @return visibility data
     */
    public JSONObject prepareVisibilityMapRequest(int visibility) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("visibility", visibility);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return null;
        }
        return data;
    }

    /**
     * Prepares country json object for flow
     *
     * @param countryCode code of the country
     * @return country data
     */
    public JSONObject prepareCountryRequest(String countryCode) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("countryCode", countryCode);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return null;
        }
        return data;
    }

    public JSONObject prepareLastEducationRequest(String schoolName, String branch) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("school", schoolName);
            data.put("branch", branch);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return null;
        }
        return data;
    }

    public JSONObject prepareLastWorkRequest(String companyName, String jobTitle) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("company", companyName);
            data.put("title", jobTitle);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return null;
        }
        return data;
    }

    public JSONObject prepareAboutRequest(String aboutText) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("content", aboutText);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return null;
        }
        return data;
    }

    public JSONObject prepareBirthDateRequest(Date birthDate) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            // The date goes through Profile.df's format call before it is stored, so the payload
            // holds text rather than a Date object.
            data.put("birthdate", Profile.df.format(birthDate));
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return null;
        }
        return data;
    }

    public JSONObject prepareSexDataRequest(String gender, String interestedGender) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("gender", gender);
            // When no interested gender is given, it is taken as the opposite of gender: "M" gives
            // "F", and any other value, including "F", gives "M".
            if(StringUtils.isEmpty(interestedGender)) {
                interestedGender = (gender.equals("M") ? "F" : "M");
            }
            data.put("interestedGender", interestedGender);
            // The orientation value is fixed and does not depend on either argument.
            data.put("sexualOrientation", "HTR");
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return null;
        }
        return data;
    }

    public JSONObject prepareLopRequest(String lopDetail) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("detail", lopDetail);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return null;
        }
        return data;
    }
}
