/*
 * Order query input carrying organCode together with both out_trade_no and trade_no.
 */
package com.tormeria.medicarecore.ybBusiness.domain.alipay.request;

import lombok.Data;

@Data
public class AliPayQueryRequest {
    private String organCode;
    private String out_trade_no;
    private String trade_no;
}
