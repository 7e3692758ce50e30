/*
 * Order-creation input: organCode plus snake_case trade fields. extend_params nests insurance card
 * data and a medical_request_ext block.
 */
package com.tormeria.medicarecore.ybBusiness.domain.alipay.request;

import lombok.Data;

@Data
public class AliPayCreateOrderRequest {
    private String organCode;
    private String out_trade_no;
    private String total_amount;
    private String subject;
    private String product_code;
    private String time_expire;
    private String notifyUrl;
    private ExtendParams extend_params;

    @Data
    public static class ExtendParams {
        private String isInsurancePay;
        private String medical_card_inst_id;
        private String medical_card_id;
        private MedicalRequestExt medical_request_ext;
    }

    @Data
    public static class MedicalRequestExt {
        private String gmt_out_create;
        private String out_trade_no;
        private String serial_no;
        private String bill_no;
        private String industry;
        private String pay_auth_no;
        private String chinfo;
        private String scene;
        private String insurance_pay_scene;
        private String payment_city_code;
    }
}
