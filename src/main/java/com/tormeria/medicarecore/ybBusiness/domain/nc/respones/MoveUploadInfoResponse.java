/*
 * Lombok @Data bean; insetMoveUploadInfo copies both of its Strings onto the stored row.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import lombok.Data;

@Data
public class MoveUploadInfoResponse {
    private String payOrdId;
    private String payToken;
}
