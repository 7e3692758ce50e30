/*
 * Lombok @Data bean of nine String fields, describing one element of the diseinfoList in
 * MoveUploadInfoRequest and YdCreadOrderRequest.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class MoveUploadInfoDiseinfoListRequest {
    private String diagType;
    private String diagSrtNo;
    private String diagCode;
    private String diagName;
    private String diagDept;
    private String diseDorNo;
    private String diseDorName;
    private String diagTime;
    private String valiFlag;
}
