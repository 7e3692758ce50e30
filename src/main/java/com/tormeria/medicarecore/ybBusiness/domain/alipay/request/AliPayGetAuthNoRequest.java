/*
 * Authorization-number request: organCode, grant_type with code or refresh_token, auth_token,
 * alipay_user_id and call_url.
 */
package com.tormeria.medicarecore.ybBusiness.domain.alipay.request;

import lombok.Data;

@Data
public class AliPayGetAuthNoRequest {
    private String organCode;
    private String grant_type;
    private String refresh_token;
    private String code;
    private String auth_token;
    private String alipay_user_id;
    private String call_url;
}
