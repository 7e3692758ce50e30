/*
 * Lombok @Data bean of three Strings: payOrdId, ordStas and extData.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import lombok.Data;

@Data
public class QueryMedicalSettlementOrderResponse {
    private String payOrdId;
    private String ordStas;
    private String extData;
}
