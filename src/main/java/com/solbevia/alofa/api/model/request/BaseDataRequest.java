package com.solbevia.alofa.api.model.request;

/**
 * Base of the data-content requests that go, as Gson JSON strings, into the dataContent of a
 * UserDataUpdateRequest.
 */
public abstract class BaseDataRequest {
}
