package com.solbevia.alofa.api.model.request;

/**
 * Content of the interested_age data update: the age range from start to end.
 */
public class InterestedAgeRequest extends BaseDataRequest {
    private Integer start;
    private Integer end;

    /**
     * Package-private; use sBuilder() from outside the package.
     */
    InterestedAgeRequest(Integer start, Integer end) {
        this.start = start;
        this.end = end;
    }

    public static InterestedAgeRequestBuilder sBuilder() {
        return new InterestedAgeRequestBuilder();
    }

    public static class InterestedAgeRequestBuilder {
        private Integer start;
        private Integer end;

        InterestedAgeRequestBuilder() {
        }

        public InterestedAgeRequest build() {
            return new InterestedAgeRequest(start, end);
        }

        public InterestedAgeRequestBuilder start(Integer start) {
            this.start = start;
            return this;
        }

        public InterestedAgeRequestBuilder end(Integer end) {
            this.end = end;
            return this;
        }

        public String toString() {
            return "InterestedAgeRequest.InterestedAgeRequestBuilder(start=" + this.start + ", end=" + this.end + ")";
        }
    }
}
