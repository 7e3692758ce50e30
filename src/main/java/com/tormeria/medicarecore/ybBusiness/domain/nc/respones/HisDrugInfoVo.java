/*
 * Lombok @Data bean with four String fields, among them internalCode and medicalInsuranceCode.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import lombok.Data;

@Data
public class HisDrugInfoVo {
    private String internalCode;
    private String medicalInsuranceCode;
    private String medicalInsuranceName;
    private String packSpecification;
}
