/*
 * Serializable record of two update flags, each paired with two integer bounds, read by Gson;
 * Lombok generates accessors, builder, equality and toString.
 */
package com.solbevia.alofa.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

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
public class ApplicationInformation implements Serializable {

    /**
     * Each annotation fixes the JSON key, so renaming a Java field keeps the same wire name.
     */
    @SerializedName("niceUpdate")
    private boolean niceUpdate;

    @SerializedName("minNiceUpdateVersion")
    private int minNiceUpdateVersion;

    @SerializedName("maxNiceUpdateVersion")
    private int maxNiceUpdateVersion;

    @SerializedName("mustUpdate")
    private boolean mustUpdate;

    @SerializedName("minMustUpdateVersion")
    private int minMustUpdateVersion;

    @SerializedName("maxMustUpdateVersion")
    private int maxMustUpdateVersion;

}
