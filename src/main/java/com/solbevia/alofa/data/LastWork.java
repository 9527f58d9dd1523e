/*
 * Serializable holder of title and company strings, with Lombok-generated getters, setters,
 * equality, toString and builder.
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
public class LastWork implements Serializable {
    private String title;
    private String company;
}
