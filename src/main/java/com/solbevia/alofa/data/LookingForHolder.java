/*
 * Serializable holder of a list of string codes, with Lombok-generated accessors, equality,
 * toString and builder.
 */
package com.solbevia.alofa.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@ToString
@Setter
@EqualsAndHashCode
@Builder
public class LookingForHolder implements Serializable {
    /**
     * Gson reads this list from the JSON key child, so the wire name differs from the field name.
     */
    @SerializedName("child")
    private List<String> childCodes;
}
