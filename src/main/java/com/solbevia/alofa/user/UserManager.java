/*
 * Keeps the signed-in user's session data in AppPreference and registers the push token with the
 * backend once both a session and a token exist. Login and saveFirebaseToken each store their
 * values first and then call registerApiToken, which reads them back from preferences. Whichever
 * of the two arrives last therefore triggers the upload. Logout ends the Facebook session and
 * clears every preference type marked for deletion without a session.
 */
package com.solbevia.alofa.user;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.facebook.login.LoginManager;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.enums.UserDataType;
import com.solbevia.alofa.api.model.request.FirebaseTokenRequest;
import com.solbevia.alofa.api.model.request.UserDataUpdateRequest;
import com.solbevia.alofa.application.preferences.AppPreference;
import com.solbevia.alofa.application.preferences.PreferenceType;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.utils.MapperUtil;

import lombok.NonNull;

public class UserManager {

    /**
     * Lazily created single instance shared by every caller.
     */
    private static UserManager instance = null;

    private Context context;

    private UserManager(@NonNull Context context) {
        // Holding the application context keeps the singleton from retaining an Activity.
        this.context = context.getApplicationContext();
    }

    public static UserManager getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    public void userLogin(String apiToken, String encryptedUserId) {
        AppPreference.getInstance(context).save(PreferenceType.API_TOKEN, apiToken);
        AppPreference.getInstance(context).save(PreferenceType.ENCRYPTED_USER_ID, encryptedUserId);
        // The logged-in flag must be saved before registerApiToken runs, because its first check
        // reads this flag.
        AppPreference.getInstance(context).save(PreferenceType.IS_USER_LOGGED_IN, true);
        registerApiToken();

        Crashlytics.setUserIdentifier(encryptedUserId);
    }

    public void userLogout() {
        LoginManager.getInstance().logOut();

        // Types whose isDeleteOnNoSession is false are kept, so logout removes only a subset of
        // the stored values.
        for (PreferenceType preferenceType : PreferenceType.values()) {
            if (preferenceType.isDeleteOnNoSession()) {
                AppPreference.getInstance(context).remove(preferenceType);
            }
        }
    }

    public boolean isUserLoggedIn() {
        return AppPreference.getInstance(context).getBool(PreferenceType.IS_USER_LOGGED_IN, false);
    }

    /**
     * Each string getter returns an empty string when nothing is stored.
     */
    public String apiToken() {
        return AppPreference.getInstance(context).getStr(PreferenceType.API_TOKEN, "");
    }

    public String euid() {
        return AppPreference.getInstance(context).getStr(PreferenceType.ENCRYPTED_USER_ID, "");
    }

    public String firebaseToken() {
        return AppPreference.getInstance(context).getStr(PreferenceType.FIREBASE_API_TOKEN, "");
    }

    public void saveLastKnownProfileData(Profile profile) {
        AppPreference.getInstance(context).save(PreferenceType.LAST_KNOWN_PROFILE_DATA, MapperUtil.gson().toJson(profile));
    }

    public Profile getLastKnownProfileData() {
        Profile lastKnownProfileData;

        try {
            String profileData = AppPreference.getInstance(context).getStr(PreferenceType.LAST_KNOWN_PROFILE_DATA, "");
            // Any exception while reading or parsing the stored JSON makes this method return null
            // instead of throwing.
            lastKnownProfileData = MapperUtil.gson().fromJson(profileData, Profile.class);
        } catch (Exception e) {
            lastKnownProfileData = null;
        }

        return lastKnownProfileData;
    }

    public void saveFirebaseToken(String firebaseToken) {
        // The token is saved before registering because registerApiToken reads it back from
        // preferences.
        AppPreference.getInstance(context).save(PreferenceType.FIREBASE_API_TOKEN, firebaseToken);
        registerApiToken();
    }

    public boolean isFirebaseTokenRegistered() {
        return AppPreference.getInstance(context).getBool(PreferenceType.IS_FIREBASE_TOKEN_REGISTERED, false);
    }

    /**
     * Sends the token only when the user is logged in, a token is stored and the registered flag
     * is false; otherwise it returns without a request.
     */
    public void registerApiToken() {
        if(!isUserLoggedIn()) {
            return;
        }

        if (firebaseToken().isEmpty()) {
            return;
        }

        if (isFirebaseTokenRegistered()) {
            return;
        }

        Api.getInstance(context).updateUserData(UserDataUpdateRequest.builder()
                .immediate(true)
                .dataType(UserDataType.FIREBASE_TOKEN.getValue())
                .dataContent(MapperUtil.gson().toJson(
                        FirebaseTokenRequest.sBuilder()
                                .token(firebaseToken())
                                .build()
                ))
                .resultListener(response -> {
                    // A failed registration is only logged to Crashlytics, with no retry here.
                    if(!response.isSuccess()) {
                        Crashlytics.log("FAILED_TOKEN_REGISTER");
                    }
                })
                .build());
    }
}
