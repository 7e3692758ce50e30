/*
 * Wraps a result with code and errCode both "1" on success and "0" on error; transactionId starts
 * as an empty string rather than null.
 */
package com.tormeria.medicarecore.ybBusiness.domain;

import lombok.Data;

/**
 * 统一返回结果：code "1" 成功，"0" 失败
 */
@Data
public class ResultResponse<T> {
    private T body;
    private String code;
    private String errCode;
    private String message;
    private String transactionId = "";

    /**
     * A String body doubles as the message: success("done") gives the message done, and any other
     * body gets the fixed success text.
     */
    public static <T> ResultResponse<T> success(T body) {
        ResultResponse<T> result = new ResultResponse<>();
        result.setBody(body);
        result.setCode("1");
        result.setErrCode("1");
        // 文本结果的说明也放在message中(queryYbAliReturnOrder拼接各结果的message)
        result.setMessage(body instanceof String ? (String) body : "操作成功");
        return result;
    }

    /**
     * Leaves body null; only code, errCode and message are set.
     */
    public static <T> ResultResponse<T> error(String message) {
        ResultResponse<T> result = new ResultResponse<>();
        result.setCode("0");
        result.setErrCode("0");
        result.setMessage(message);
        return result;
    }
}
