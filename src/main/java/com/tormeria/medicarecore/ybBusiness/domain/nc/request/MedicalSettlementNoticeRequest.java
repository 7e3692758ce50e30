/*
 * Lombok @Data bean of four String fields with payOrdId, the same shape as QueryOrderInfoRequest.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class MedicalSettlementNoticeRequest {
    private String organCode;
    private String insuplc_admdvs;
    private String mdtrtarea_admvs;
    private String payOrdId;
}
