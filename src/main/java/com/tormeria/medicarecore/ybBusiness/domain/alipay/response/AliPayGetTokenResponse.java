/*
 * Token result: user id, access and refresh tokens, their expiry values as strings, and authStart
 * as a Date.
 */
package com.tormeria.medicarecore.ybBusiness.domain.alipay.response;

import java.util.Date;

import lombok.Data;

@Data
public class AliPayGetTokenResponse {
    private String userId;
    private String accessToken;
    private String expiresIn;
    private String refreshToken;
    private String reExpiresIn;
    private Date authStart;
}
