/*
 * Lombok @Data bean of five String fields; unlike BudgetsettlementRequest, it carries setl_id
 * where that class has sign_no.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class GetSettlementInfoRequest {
    private String organCode;
    private String insuplc_admdvs;
    private String mdtrt_id;
    private String setl_id;
    private String psn_no;
}
