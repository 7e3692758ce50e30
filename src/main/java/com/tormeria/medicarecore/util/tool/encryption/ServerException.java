/*
 * Unchecked exception whose message and code both come from one FuncRetCode, so a catcher can read
 * the code with getCode().
 */
package com.tormeria.medicarecore.util.tool.encryption;

import lombok.Getter;

/**
 * 报文处理异常，带错误码
 */
@Getter
public class ServerException extends RuntimeException {

    private final String code;

    public ServerException(FuncRetCode retCode) {
        super(retCode.getMessage());
        this.code = retCode.getCode();
    }
}
