/*
 * Refund content with snake_case fields and a nested ExtendParams for cancel numbers and the
 * refund asset.
 */
package com.tormeria.medicarecore.ybBusiness.domain.alipay.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

@Data
public class BizContent {
    private String trade_no;
    private String refund_reason;
    private String refund_amount;
    private String out_trade_no;
    private String out_request_no;
    private ExtendParams extend_params;

    @Data
    public static class ExtendParams {
        private String cancel_bill_no;
        private String cancel_serial_no;
        /**
         * Pins the JSON key to this upper-case spelling; the key fastjson would derive from the
         * Lombok getter would not keep it.
         */
        @JSONField(name = "DESIGNATED_REFUND_ASSET")
        private String DESIGNATED_REFUND_ASSET;
    }
}
