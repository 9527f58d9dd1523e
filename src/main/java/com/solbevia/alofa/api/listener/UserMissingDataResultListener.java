/*
 * Callback that receives the list of user data keys that are still missing, wrapped in a typed
 * response.
 */
package com.solbevia.alofa.api.listener;

import com.solbevia.alofa.api.model.response.GenericResponseWithType;

import java.util.List;

public interface UserMissingDataResultListener {
    void onSuccess(GenericResponseWithType<List<String>> response);
}
