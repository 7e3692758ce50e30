/*
 * Lombok @Data bean of three Strings: payOrdId, refStatus and extData.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import lombok.Data;

@Data
public class RefundOrderResponse {
    private String payOrdId;
    private String refStatus;
    private String extData;
}
