/*
 * Callback for loading application information, with success and message-only error paths.
 */
package com.solbevia.alofa.api.listener;

import com.solbevia.alofa.data.ApplicationInformation;

public interface ApplicationInformationResultListener {
    void onSuccess(ApplicationInformation applicationInformation);
    void onError(final String message);
}
