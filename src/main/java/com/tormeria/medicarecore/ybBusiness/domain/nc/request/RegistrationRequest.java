/*
 * Lombok @Data bean of seventeen String fields. insetRegistration stores its organCode, psn_name,
 * ipt_otp_no, insutype and begntime, while the saved row's psn_no and mdtrt_id come from the
 * response.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class RegistrationRequest {
    private String organCode;
    private String insuplc_admdvs;
    private String psn_no;
    private String insutype;
    private String begntime;
    private String mdtrt_cert_type;
    private String psn_type;
    private String mdtrt_cert_no;
    private String ipt_otp_no;
    private String atddr_no;
    private String dr_name;
    private String dept_code;
    private String dept_name;
    private String caty;
    private String psn_cert_type;
    private String certno;
    private String psn_name;
}
