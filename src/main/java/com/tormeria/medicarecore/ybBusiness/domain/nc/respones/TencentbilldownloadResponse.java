/*
 * Lombok @Data bean that adds bill_content, as one String, to the three return and result codes.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import lombok.Data;

@Data
public class TencentbilldownloadResponse {
    private String return_code;
    private String return_msg;
    private String result_code;
    private String bill_content;
}
