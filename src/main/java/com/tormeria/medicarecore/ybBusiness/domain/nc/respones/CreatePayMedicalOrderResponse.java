/*
 * Lombok @Data bean with three Strings: payOrdId, payToken and mdtrtId.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import lombok.Data;

@Data
public class CreatePayMedicalOrderResponse {
    private String payOrdId;
    private String payToken;
    private String mdtrtId;
}
