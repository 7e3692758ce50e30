/*
 * Lombok @Data bean with three String fields: organCode, insuplc_admdvs and mdtrtarea_admvs.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class YbBaseRequest {
    private String organCode;
    private String insuplc_admdvs;
    private String mdtrtarea_admvs;
}
