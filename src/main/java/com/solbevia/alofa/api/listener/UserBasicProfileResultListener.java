/*
 * Callback for loading a user's basic profile; the success method is named success.
 */
package com.solbevia.alofa.api.listener;

import com.solbevia.alofa.data.Profile;

public interface UserBasicProfileResultListener {
    void success(Profile basicProfile);
    void onError(String errorCode, String errorMessage);
}
