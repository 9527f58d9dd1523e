package com.solbevia.alofa.service.firebase.enums;

/**
 * How a push message is handled: JOB hands it to AlofaFirebaseJobService, INSTANT handles it at
 * once.
 */
public enum RunMethod {
    JOB,
    INSTANT
}
