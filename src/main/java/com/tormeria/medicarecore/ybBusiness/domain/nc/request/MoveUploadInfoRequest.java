/*
 * Lombok @Data bean of String fields plus diagnosis and fee-detail lists. insetMoveUploadInfo
 * copies eleven of these fields into a YbMoveUploadInfoEntrty row and takes payOrdId and payToken
 * from the response; it stores neither the lists nor ecToken.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import java.util.List;

import lombok.Data;

@Data
public class MoveUploadInfoRequest {
    private String organCode;
    private String orgCodg;
    private String insuplcAdmdvs;
    private String payAuthNo;
    private String psnNo;
    private String insutype;
    private String insuCode;
    /**
     * Stored as the row's medOrgOrd, which queryMoveUploadResultByOrderId later looks up through
     * the med_org_ord column.
     */
    private String medOrgOrd;
    private String begntime;
    private String idNo;
    private String userName;
    private String idType;
    private String mdtrtId;
    private String medType;
    private String feeType;
    private String medfeeSumamt;
    private String acctUsedFlag;
    private String ecToken;
    private String diseCodg;
    private String diseName;
    private String chrgBchno;
    private String uldLatlnt;
    private String mdtrtCertType;
    private List<MoveUploadInfoDiseinfoListRequest> diseinfoList;
    private List<MoveUploadInfoFeedetailListRequest> feedetailList;
}
