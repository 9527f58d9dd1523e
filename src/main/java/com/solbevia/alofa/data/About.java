/*
 * Serializable holder for one text value, with Lombok-generated accessors, equality, toString and
 * builder.
 */
package com.solbevia.alofa.data;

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
public class About implements Serializable {
    private String data;
}
