/*
 * Callback that receives the untyped response of a generic API call.
 */
package com.solbevia.alofa.api.listener;

import com.solbevia.alofa.api.model.response.GenericResponse;

public interface GenericResultListener {
    void onResult(GenericResponse response);
}
