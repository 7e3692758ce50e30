/*
 * Lombok @Data bean holding organCode, insuplc_admdvs and psn_no as Strings.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class MedicalChronicRequest {
    private String organCode;
    private String insuplc_admdvs;
    private String psn_no;
}
