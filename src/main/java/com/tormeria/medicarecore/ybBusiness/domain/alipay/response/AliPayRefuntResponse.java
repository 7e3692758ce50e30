/*
 * Refund result: trade, merchant order and request numbers, refundAmount and refundStatus, all as
 * strings.
 */
package com.tormeria.medicarecore.ybBusiness.domain.alipay.response;

import lombok.Data;

@Data
public class AliPayRefuntResponse {
    private String tradeNo;
    private String outTradeNo;
    private String outRequestNo;
    private String refundAmount;
    private String refundStatus;
}
