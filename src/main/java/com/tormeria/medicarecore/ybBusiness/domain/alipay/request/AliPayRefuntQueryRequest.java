/*
 * Refund query input: organCode, trade_no and the out_request_no identifying the refund.
 */
package com.tormeria.medicarecore.ybBusiness.domain.alipay.request;

import lombok.Data;

@Data
public class AliPayRefuntQueryRequest {
    private String organCode;
    private String trade_no;
    private String out_request_no;
}
