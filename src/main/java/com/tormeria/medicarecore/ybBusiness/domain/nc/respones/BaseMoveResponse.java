/*
 * Generic Lombok @Data envelope with a code, a message and a typed data payload, the same layout
 * as YdBaseResponse.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import lombok.Data;

@Data
public class BaseMoveResponse<T> {
    private String code;
    private String message;
    private T data;
}
