/*
 * Authorization result: app and request ids, auth URL and status, authTime as a Date, pay and auth
 * numbers, and card ids.
 */
package com.tormeria.medicarecore.ybBusiness.domain.alipay.response;

import java.util.Date;

import lombok.Data;

@Data
public class AliPayGetAuthNoResponse {
    private String openapiAppId;
    private String reqBizNo;
    private String authUrl;
    private String authStas;
    private Date authTime;
    private String payAuthNo;
    private String authNo;
    private String medicalCardInstId;
    private String medicalCardId;
}
