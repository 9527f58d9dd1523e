/*
 * Two states telling whether a billing engine has been initialized yet.
 */
package com.solbevia.alofa.enums;

public enum BillingEngineStatus {

    NOT_INITIALIZED,

    INITIALIZED;
}
