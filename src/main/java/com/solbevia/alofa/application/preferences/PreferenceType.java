/*
 * Lists the preference entries. Each pairs the key that AppPreference stores under with a flag
 * saying whether the entry should be deleted when there is no session, and the flag is read
 * through isDeleteOnNoSession.
 */
package com.solbevia.alofa.application.preferences;

public enum PreferenceType {

    IS_USER_LOGGED_IN("user_logged_in", true),
    WELCOME_WEBSITE_SHOWN("welcome_website_shown", true),
    API_TOKEN("api_token", true),
    ENCRYPTED_USER_ID("euid", true),
    FACEBOOK_ACCESS_TOKEN("facebook_access_token", true),
    FIREBASE_API_TOKEN("firebase_token", false),
    IS_FIREBASE_TOKEN_REGISTERED("is_firebase_registered", true),
    AGE_CHOICE_MIN("settings_age_choice_min", true),
    AGE_CHOICE_MAX("settings_age_choice_max", true),
    SEX_CHOICE("settings_sex_choice", true),
    DISTANCE_CHOICE("settings_distance_choice", true),
    STRIPE_PUBLISHABLE_TOKEN("stripe_publishable_token", false),
    MAP_VIEW_WARNING_ACKNOWLEDGE_STATUS("map_view_acknowledged", true),
    LAST_KNOWN_PROFILE_DATA("last_known_profile_data", true),
    SHOW_DISTANCE_IN_KM("show_distance_in_km",false);

    private String key;
    private boolean deleteOnNoSession;

    PreferenceType(String key, boolean deleteOnNoSession) {
        this.key = key;
        this.deleteOnNoSession = deleteOnNoSession;
    }

    /**
     * Leaves key null and the flag false. No constant uses this constructor, and getKey would
     * return null for one that did.
     */
    PreferenceType() {
    }

    public String getKey() {
        return this.key;
    }

    public boolean isDeleteOnNoSession() {
        return deleteOnNoSession;
    }
}
