/*
 * Refund input: organCode, trade and merchant order numbers, amount and reason as strings,
 * out_request_no and extend_params.
 */
package com.tormeria.medicarecore.ybBusiness.domain.alipay.request;

import lombok.Data;

@Data
public class AliPayRefuntRequest {
    private String organCode;
    private String trade_no;
    private String out_trade_no;
    private String refund_amount;
    private String refund_reason;
    private String out_request_no;
    private AliPayRefuntExtendParamsEntrty extend_params;
}
