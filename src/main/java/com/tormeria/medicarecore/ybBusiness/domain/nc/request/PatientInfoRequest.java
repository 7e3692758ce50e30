/*
 * Lombok @Data bean of seven String fields; insetYbUserInfo reads only organCode and
 * insuplc_admdvs from it and takes the person's details from the response.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class PatientInfoRequest {
    private String organCode;
    private String insuplc_admdvs;
    private String mdtrtarea_admvs;
    private String mdtrt_cert_type;
    private String mdtrt_cert_no;
    private String certno;
    private String psn_name;
}
