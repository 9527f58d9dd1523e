/*
 * Fixed integer codes, 99 through 108, stored one per constant and read back through getValue.
 * There is no lookup from a number back to its constant, so callers compare against getValue.
 */
package com.solbevia.alofa.enums;

public enum ActivityRequestCode {

    START_MANDATORY_PERMISSION_MANAGER_ACTIVITY(99),

    START_LOCATION_PERMISSION_ACTIVITY(100),

    START_GALLERY_PERMISSION_ACTIVITY(101),

    START_SPLASH_BY_NOTIFICATION(102),

    START_EDIT_PROFILE(103),

    START_SHOW_PROFILE_FROM_MAP_MATCH(104),

    EDIT_PROFILE_SELECT_PICTURE_FROM_GALLERY(105),

    EDIT_PROFILE_SELECT_PICTURE_FROM_CAMERA(106),

    MATCH_NOTIFICATION_TO_MESSAGE(107),

    PAYMENT_REQUEST(108);


    /**
     * Set only by the int constructor, which every constant here uses.
     */
    private int value;

    ActivityRequestCode(int value){
        this.value = value;
    }

    ActivityRequestCode() {
    }

    public int getValue() {
        return value;
    }
}
