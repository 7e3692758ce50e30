/*
 * Lombok @Data bean of eleven String fields and one nested RequestContent.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class TencentCreadOrderRequest {
    private String organCode;
    private String mch_id;
    private String appid;
    private String org_no;
    private String spbill_create_ip;
    private String hospital_name;
    private String channel_no;
    private String city_id;
    private String user_card_no;
    private String hosp_out_trade_no;
    /**
     * total_fee is a String, so this class does no numeric or format check on it.
     */
    private String total_fee;
    private RequestContent request_content;
}
