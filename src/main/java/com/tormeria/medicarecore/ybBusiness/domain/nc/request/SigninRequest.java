/*
 * Lombok @Data bean with four String fields, one of them opter.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class SigninRequest {
    private String organCode;
    private String mdtrtarea_admvs;
    private String insuplc_admdvs;
    private String opter;
}
