/*
 * Lombok @Data bean of six String fields and an untyped feedetail list, whose element shape is
 * left to the caller.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import java.util.List;

import lombok.Data;

@Data
public class UploadInfoDetailRequest {
    private String organCode;
    private String insuplc_admdvs;
    private String sign_no;
    private String mdtrt_id;
    private String psn_no;
    private String chrg_bchno;
    private List<Object> feedetail;
}
