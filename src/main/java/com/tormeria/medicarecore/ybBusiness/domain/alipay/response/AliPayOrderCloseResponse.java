/*
 * Close-order result holding tradeNo and outTradeNo.
 */
package com.tormeria.medicarecore.ybBusiness.domain.alipay.response;

import lombok.Data;

@Data
public class AliPayOrderCloseResponse {
    private String tradeNo;
    private String outTradeNo;
}
