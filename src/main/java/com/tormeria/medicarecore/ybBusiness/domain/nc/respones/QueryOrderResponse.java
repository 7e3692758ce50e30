/*
 * Lombok @Data bean of five Strings; response_content stays one raw String and is not parsed into
 * an object.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import lombok.Data;

@Data
public class QueryOrderResponse {
    private String return_code;
    private String return_msg;
    private String insurance_trade_status;
    private String gmt_out_create;
    private String response_content;
}
