/*
 * Lombok @Data bean with the three return and result codes plus med_trans_id and pay_url.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import lombok.Data;

@Data
public class TencentCreadOrderResponse {
    private String return_code;
    private String return_msg;
    private String result_code;
    private String med_trans_id;
    private String pay_url;
}
