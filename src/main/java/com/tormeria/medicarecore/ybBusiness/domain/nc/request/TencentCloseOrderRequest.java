/*
 * Lombok @Data bean of four String fields, with hosp_out_trade_no as the order reference.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class TencentCloseOrderRequest {
    private String organCode;
    private String appid;
    private String mch_id;
    private String hosp_out_trade_no;
}
