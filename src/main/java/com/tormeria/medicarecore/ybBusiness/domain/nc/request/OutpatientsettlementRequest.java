/*
 * Lombok @Data bean with the same five String fields as BudgetsettlementRequest, in the same
 * order.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class OutpatientsettlementRequest {
    private String organCode;
    private String insuplc_admdvs;
    private String sign_no;
    private String mdtrt_id;
    private String psn_no;
}
