/*
 * Lombok-built request for one or more permissions, with a mandatory flag, optional message and a
 * listener for the result.
 */
package com.solbevia.alofa.permission;

import android.support.annotation.NonNull;

import com.solbevia.alofa.permission.listener.PermissionResultListener;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class PermissionRequester {
    @NonNull
    private String[] permission;
    private boolean isMandatory;
    private PermissionMandatoryMessage mandatoryMessage;
    @NonNull
    private PermissionResultListener resultListener;
}
