/*
 * Lombok @Data bean of eight String fields; YbUndoorderListener builds it from a queue message
 * with fastjson and passes it to medicalRevokeorder.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class MedicalRevokeorderRequest {
    private String organCode;
    private String orgCodg;
    private String insuplc_admdvs;
    private String payToken;
    private String userName;
    private String idType;
    private String idNo;
    private String payOrdId;
}
