/*
 * Lombok @Data bean of eight String fields; the database service uses its payOrdId to look up and
 * update pay order rows.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class QueryMedicalSettlementOrderRequest {
    private String organCode;
    private String orgCodg;
    private String outTradeNo;
    private String payOrdId;
    private String payToken;
    private String idNo;
    private String idType;
    private String userName;
}
