/*
 * Pairs each packet-handling failure with a code and a message: 1001 for decryption and 1002 for
 * signature checks, both copied by ServerException.
 */
package com.tormeria.medicarecore.util.tool.encryption;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 报文处理错误码
 */
@Getter
@AllArgsConstructor
public enum FuncRetCode {

    ERROR_CODE_ENCRYPT_ERROR("1001", "报文解密失败"),

    ERROR_CODE_SIGN_ERROR("1002", "报文验签失败");

    private final String code;

    private final String message;
}
