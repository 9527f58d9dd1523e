package com.solbevia.alofa.api.model.request;

/**
 * Content of the firebase_token data update.
 */
public class FirebaseTokenRequest extends BaseDataRequest {
    private String token;

    /**
     * Package-private; use sBuilder() from outside the package.
     */
    FirebaseTokenRequest(String token) {
        this.token = token;
    }

    public static FirebaseTokenRequestBuilder sBuilder() {
        return new FirebaseTokenRequestBuilder();
    }

    public static class FirebaseTokenRequestBuilder {
        private String token;

        FirebaseTokenRequestBuilder() {
        }

        public FirebaseTokenRequest build() {
            return new FirebaseTokenRequest(token);
        }

        public FirebaseTokenRequestBuilder token(String token) {
            this.token = token;
            return this;
        }

        public String toString() {
            return "FirebaseTokenRequest.FirebaseTokenRequestBuilder(token=" + this.token + ")";
        }
    }
}
