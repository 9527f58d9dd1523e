/*
 * Socket event names held as snake_case strings and read through getEvent, with no reverse lookup
 * from a received name to a constant.
 */
package com.solbevia.alofa.enums;

public enum SocketEventEnum {

    VERIFY_YOURSELF("verify_yourself"),
    VERIFY("verify"),
    VERIFY_RESPONSE("verify_response"),
    NEW_MESSAGE("new_message");

    private String event;

    SocketEventEnum(String event) {
        this.event = event;
    }

    SocketEventEnum() {
    }

    public String getEvent() {
        return event;
    }

}
