/*
 * Short user summary with a name, an age and an image reference.
 */
package com.solbevia.alofa.api.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

@lombok.Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UserData {
    private String firstName;
    private Integer age;
    private String quickImage;
}
