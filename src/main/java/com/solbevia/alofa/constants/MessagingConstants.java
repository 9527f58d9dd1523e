/*
 * Messaging endpoint, read once from the alofa.messaging.endpoint system property with a default,
 * plus the socket namespace path.
 */
package com.solbevia.alofa.constants;

public class MessagingConstants {

    private MessagingConstants(){

    }

    public static final String ENDPOINT = System.getProperty("alofa.messaging.endpoint", "http://messaging.example:4205/alofa/mp/");
    public static final String SOCKET_NAMESPACE = "/alofa";
}
