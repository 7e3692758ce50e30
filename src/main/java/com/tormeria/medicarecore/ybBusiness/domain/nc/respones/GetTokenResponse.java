/*
 * Lombok @Data bean of four Strings; expires_in is kept as text, not as a number.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import lombok.Data;

@Data
public class GetTokenResponse {
    private String access_token;
    private String expires_in;
    private String errcode;
    private String errmsg;
}
