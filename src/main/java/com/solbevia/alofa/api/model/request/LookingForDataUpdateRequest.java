/*
 * Carries a list of code strings for an update request; the constructor is package-private, so
 * callers get the nested builder from sBuilder, set codeList and call build.
 */
package com.solbevia.alofa.api.model.request;

import java.util.List;

public class LookingForDataUpdateRequest extends BaseDataRequest {
    private List<String> codeList;

    /**
     * Keeps the caller's list reference without copying it, so later edits to that list show here;
     * null is accepted.
     */
    LookingForDataUpdateRequest(List<String> codeList) {
        this.codeList = codeList;
    }

    public static LookingForDataUpdateRequestBuilder sBuilder() {
        return new LookingForDataUpdateRequestBuilder();
    }

    public static class LookingForDataUpdateRequestBuilder {
        private List<String> codeList;

        LookingForDataUpdateRequestBuilder() {
        }

        public LookingForDataUpdateRequest build() {
            return new LookingForDataUpdateRequest(codeList);
        }

        public LookingForDataUpdateRequestBuilder codeList(List<String> codeList) {
            this.codeList = codeList;
            return this;
        }

        public String toString() {
            return "LookingForDataUpdateRequest.LookingForDataUpdateRequestBuilder(codeList=" + this.codeList + ")";
        }
    }
}
