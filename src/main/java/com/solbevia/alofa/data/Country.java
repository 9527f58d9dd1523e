package com.solbevia.alofa.data;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One country: ISO3 code, ISO2 code (as used for flags and the profile) and display name.
 */
@Getter
@AllArgsConstructor
public class Country {
    public String iso3;
    public String code;
    public String name;
}
