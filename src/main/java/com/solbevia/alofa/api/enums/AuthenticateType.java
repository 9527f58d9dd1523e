/*
 * Lists the ways a user can sign in: through Facebook or by SMS.
 */
package com.solbevia.alofa.api.enums;

public enum AuthenticateType {
    FACEBOOK_LOGIN,
    SMS_LOGIN
}
