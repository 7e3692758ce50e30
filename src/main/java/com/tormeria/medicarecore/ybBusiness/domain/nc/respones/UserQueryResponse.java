/*
 * Lombok @Data bean of three Strings; insetPayAuthNoInfo stores its pay_auth_no.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import lombok.Data;

@Data
public class UserQueryResponse {
    private String code;
    private String message;
    private String pay_auth_no;
}
