/*
 * Three connection states, with UNKNOWN kept apart from connected and disconnected.
 */
package com.solbevia.alofa.enums;

public enum ConnectionState {
    CONNECTED, DISCONNECTED, UNKNOWN;
}
