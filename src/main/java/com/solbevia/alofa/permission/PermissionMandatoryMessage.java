/*
 * Lombok-built holder for a title and message text.
 */
package com.solbevia.alofa.permission;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class PermissionMandatoryMessage {
    private String title;
    private String message;
}
