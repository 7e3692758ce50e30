/*
 * Token request: organCode, grant_type, an authorization code and a refresh_token.
 */
package com.tormeria.medicarecore.ybBusiness.domain.alipay.request;

import lombok.Data;

@Data
public class AliPayGetTokenRequest {
    private String organCode;
    private String grant_type;
    private String code;
    private String refresh_token;
}
