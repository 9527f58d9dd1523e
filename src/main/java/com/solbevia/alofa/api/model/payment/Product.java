/*
 * Lombok product record whose id getter can fall back to a second identifier field.
 */
package com.solbevia.alofa.api.model.payment;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class Product {
    private String id;
    private String productId;
    private String name;
    private String caption;
    private String description;
    private Map<String, String> metadata;

    /**
     * When id is null or empty, productId is returned instead: id "" with productId "p1" yields
     * "p1".
     */
    public String getId() {
        if (StringUtils.isEmpty(id)) return productId;
        return id;
    }
}
