/*
 * Holds seven String fields, among them payOrdId and payToken, as a Lombok @Data bean with
 * generated getters, setters, equals, hashCode and toString.
 */
package com.tormeria.medicarecore.ybBusiness.domain.gz.request;

import lombok.Data;

@Data
public class UndoOrderRequest {
    private String organCode;
    private String payOrdId;
    private String payToken;
    private String orgCodg;
    private String userName;
    private String idNo;
    private String idType;
}
