package com.solbevia.alofa.service.firebase.enums;

/**
 * Only the two constants are listed; nothing else in the shown code reads them.
 */
public enum RunMethod {
    JOB,
    INSTANT
}
