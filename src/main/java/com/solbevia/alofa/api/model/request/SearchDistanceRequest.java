/*
 * Wraps a single search distance for an update request; callers get the nested builder from
 * sBuilder, set distance, then call build, because the constructor is package-private.
 */
package com.solbevia.alofa.api.model.request;

public class SearchDistanceRequest extends BaseDataRequest {
    /**
     * Boxed Integer, so a distance never set on the builder arrives here as null rather than zero.
     */
    private Integer distance;

    SearchDistanceRequest(Integer distance) {
        this.distance = distance;
    }

    public static SearchDistanceRequestBuilder sBuilder() {
        return new SearchDistanceRequestBuilder();
    }

    public static class SearchDistanceRequestBuilder {
        private Integer distance;

        SearchDistanceRequestBuilder() {
        }

        public SearchDistanceRequest build() {
            return new SearchDistanceRequest(distance);
        }

        public SearchDistanceRequestBuilder distance(Integer distance) {
            this.distance = distance;
            return this;
        }

        public String toString() {
            return "SearchDistanceRequest.SearchDistanceRequestBuilder(distance=" + this.distance + ")";
        }
    }
}
