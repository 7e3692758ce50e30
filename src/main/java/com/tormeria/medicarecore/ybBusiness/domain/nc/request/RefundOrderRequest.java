/*
 * Lombok @Data bean of six String fields plus a nested TencentRefundRequest, which has its own
 * organCode.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class RefundOrderRequest {
    private String organCode;
    private String payOrdId;
    private String payToken;
    private String userName;
    private String idNo;
    private String idType;
    private TencentRefundRequest tencentRefundRequest;
}
