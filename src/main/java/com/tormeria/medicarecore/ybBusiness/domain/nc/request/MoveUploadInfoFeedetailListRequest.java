/*
 * Lombok @Data bean of twenty-six String fields, describing one element of the feedetailList
 * carried by MoveUploadInfoRequest and YdCreadOrderRequest.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class MoveUploadInfoFeedetailListRequest {
    private String feedetlSn;
    /**
     * mdtrtId, psnNo and chrgBchno repeat fields that also exist on the enclosing request; nothing
     * in this class keeps the two copies equal.
     */
    private String mdtrtId;
    private String psnNo;
    private String chrgBchno;
    private String diseCodg;
    private String drordNo;
    private String dscgTkdrugFlag;
    private String etipFlag;
    private String rxCircFlag;
    private String ordersDrCode;
    private String ordersDrName;
    private String acordDeptCodg;
    private String acordDeptName;
    private String feeOcurTime;
    private String medListCodg;
    private String medinsListCodg;
    private String medListName;
    /**
     * Sum, count and price are separate Strings; this class neither parses them nor checks that
     * the sum equals count times price.
     */
    private String detItemFeeSumamt;
    private String cnt;
    private String pric;
    private String bilgDeptCodg;
    private String bilgDeptName;
    private String bilgDrCodg;
    private String bilgDrName;
    private String hospApprFlag;
    private String medType;
}
