/* Stand-in for Facebook login (a sign-in service that cannot run here): a failed login. */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
