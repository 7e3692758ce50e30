/*
 * Lombok @Data bean of six String fields, which includes both ipt_otp_no and mdtrt_id.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class RegistrationRevokeRequest {
    private String organCode;
    private String insuplc_admdvs;
    private String mdtrtarea_admvs;
    private String ipt_otp_no;
    private String psn_no;
    private String mdtrt_id;
}
