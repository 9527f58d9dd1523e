/*
 * Integer result codes 100 through 105, each fixed in its constant and read through getValue, with
 * no lookup from a number back to a constant.
 */
package com.solbevia.alofa.enums;

public enum ActivityResultCode {

    PERMISSION_MANAGER_ACTIVITY_SUCCESS(100),

    PERMISSION_MANAGER_ACTIVITY_FAIL(101),

    PAYMENT_ACTIVITY_NO_PRODUCT(102),

    PAYMENT_ACTIVITY_SUCCESS(103),

    NO_DATA_FOUND(104),

    SUCCESS(105);

    private int value;

    ActivityResultCode(int value){
        this.value = value;
    }

    ActivityResultCode() {
    }

    public int getValue() {
        return value;
    }
}
