/*
 * Holds gender, interested gender and sexual orientation strings for a profile update. Instances
 * come only from the builder returned by sBuilder, because the constructor is package-private;
 * each builder setter stores its value and returns the builder, so calls can be chained before
 * build.
 */
package com.solbevia.alofa.api.model.request;

public class SexualDataUpdateRequest extends BaseDataRequest {
    private String gender;
    private String interestedGender;
    private String sexualOrientation;

    /**
     * The arguments are positional and all Strings, so swapping two would still compile; the
     * builder passes them in declared order.
     */
    SexualDataUpdateRequest(String gender, String interestedGender, String sexualOrientation) {
        this.gender = gender;
        this.interestedGender = interestedGender;
        this.sexualOrientation = sexualOrientation;
    }

    public static SexualDataUpdateRequestBuilder sBuilder() {
        return new SexualDataUpdateRequestBuilder();
    }

    public static class SexualDataUpdateRequestBuilder {
        private String gender;
        private String interestedGender;
        private String sexualOrientation;

        SexualDataUpdateRequestBuilder() {
        }

        public SexualDataUpdateRequest build() {
            return new SexualDataUpdateRequest(gender, interestedGender, sexualOrientation);
        }

        public SexualDataUpdateRequestBuilder gender(String gender) {
            this.gender = gender;
            return this;
        }

        public SexualDataUpdateRequestBuilder interestedGender(String interestedGender) {
            this.interestedGender = interestedGender;
            return this;
        }

        public SexualDataUpdateRequestBuilder sexualOrientation(String sexualOrientation) {
            this.sexualOrientation = sexualOrientation;
            return this;
        }

        /**
         * Only the builder overrides toString here; any field not yet set prints as null.
         */
        public String toString() {
            return "SexualDataUpdateRequest.SexualDataUpdateRequestBuilder(gender=" + this.gender + ", interestedGender=" + this.interestedGender + ", sexualOrientation=" + this.sexualOrientation + ")";
        }
    }
}
