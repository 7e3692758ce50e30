/*
 * Close-order input naming the organ by organCode and the trade by trade_no.
 */
package com.tormeria.medicarecore.ybBusiness.domain.alipay.request;

import lombok.Data;

@Data
public class AliPayOrderCloseRequest {
    private String organCode;
    private String trade_no;
}
