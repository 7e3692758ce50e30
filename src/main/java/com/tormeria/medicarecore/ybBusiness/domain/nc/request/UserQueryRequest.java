/*
 * Lombok @Data bean of three Strings; insetPayAuthNoInfo reads only its organCode.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class UserQueryRequest {
    private String organCode;
    private String qrcode;
    private String openid;
}
