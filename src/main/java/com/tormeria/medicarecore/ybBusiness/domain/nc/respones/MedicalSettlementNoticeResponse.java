/*
 * Lombok @Data bean that holds a single payOrdId String.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import lombok.Data;

@Data
public class MedicalSettlementNoticeResponse {
    private String payOrdId;
}
