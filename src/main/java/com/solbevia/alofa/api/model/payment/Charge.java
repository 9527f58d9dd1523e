/*
 * Lombok value class pairing a remote charge id with a remote source id.
 */
package com.solbevia.alofa.api.model.payment;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class Charge {
    private String remoteChargeId;
    private String remoteSourceId;
}
