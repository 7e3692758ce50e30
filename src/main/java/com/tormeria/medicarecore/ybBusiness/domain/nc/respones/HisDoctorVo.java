/*
 * Lombok @Data bean with two String fields, userName and hsCode.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import lombok.Data;

@Data
public class HisDoctorVo {
    private String userName;
    private String hsCode;
}
