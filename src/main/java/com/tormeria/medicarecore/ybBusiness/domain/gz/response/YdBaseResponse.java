/*
 * Generic Lombok @Data envelope that pairs a code and a message with a typed data payload.
 */
package com.tormeria.medicarecore.ybBusiness.domain.gz.response;

import lombok.Data;

@Data
public class YdBaseResponse<T> {
    private String code;
    private String message;
    private T data;
}
