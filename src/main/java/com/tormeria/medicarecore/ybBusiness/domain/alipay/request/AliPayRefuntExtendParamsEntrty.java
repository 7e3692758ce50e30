/*
 * Refund extra parameters: cancel bill and serial numbers and DESIGNATED_REFUND_ASSET, with names
 * kept as declared.
 */
package com.tormeria.medicarecore.ybBusiness.domain.alipay.request;

import lombok.Data;

@Data
public class AliPayRefuntExtendParamsEntrty {
    private String cancel_bill_nol;
    private String cancel_serial_no;
    private String DESIGNATED_REFUND_ASSET;
}
