/*
 * Lombok @Data bean of three Strings; insetRegistration reads its psn_no and mdtrt_id.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import lombok.Data;

@Data
public class Datavo {
    private String mdtrt_id;
    private String psn_no;
    private String ipt_otp_no;
}
