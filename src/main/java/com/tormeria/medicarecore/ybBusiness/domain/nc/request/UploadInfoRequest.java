/*
 * Lombok @Data bean with two String fields and two untyped Object payloads.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class UploadInfoRequest {
    private String organCode;
    private String insuplc_admdvs;
    private Object mdtrtinfo;
    private Object diseinfo;
}
