/*
 * Lombok @Data bean with three String fields: payOrdId, payToken and orderStatus.
 */
package com.tormeria.medicarecore.ybBusiness.domain.gz.response;

import lombok.Data;

@Data
public class YdCreadOrderResponse {
    private String payOrdId;
    private String payToken;
    private String orderStatus;
}
