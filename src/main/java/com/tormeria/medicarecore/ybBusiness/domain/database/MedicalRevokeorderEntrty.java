/*
 * Message body not mapped to any table: payToken, userName, idNo, idType, payOrdId and organCode.
 */
package com.tormeria.medicarecore.ybBusiness.domain.database;

import lombok.Data;

/**
 * 医保撤销MQ消息体
 */
@Data
public class MedicalRevokeorderEntrty {
    private String payToken;
    private String userName;
    private String idNo;
    private String idType;
    private String payOrdId;
    private String organCode;
}
