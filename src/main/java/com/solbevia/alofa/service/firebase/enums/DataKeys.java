/*
 * Maps each key constant to the string it stands for, read through getValue.
 */
package com.solbevia.alofa.service.firebase.enums;

public enum  DataKeys {
    RUN_METHOD("METHOD"),
    MESSAGE_JSON("MSG_JSON")
    ;

    private String value;

    DataKeys(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
