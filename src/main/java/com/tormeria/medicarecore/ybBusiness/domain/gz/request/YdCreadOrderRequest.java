/*
 * Carries the String fields for creating an order, plus two nested lists of diagnosis and
 * fee-detail entries, as a Lombok @Data bean. The list element types come from the nc request
 * package and are also used by MoveUploadInfoRequest, so changing those element classes changes
 * both requests at once.
 */
package com.tormeria.medicarecore.ybBusiness.domain.gz.request;

import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MoveUploadInfoDiseinfoListRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MoveUploadInfoFeedetailListRequest;
import java.util.List;

import lombok.Data;

@Data
public class YdCreadOrderRequest {
    private String organCode;
    private String payAuthNo;
    private String psnNo;
    private String insutype;
    private String insuCode;
    private String medOrgOrd;
    private String iptOtpNo;
    private String orgBizSer;
    private String psnSetlway;
    private String begntime;
    private String idNo;
    private String userName;
    private String idType;
    private String mdtrtId;
    private String medType;
    private String feeType;
    /**
     * The fee total is kept as a String, so this class does no numeric parsing, rounding or range
     * check on it.
     */
    private String medfeeSumamt;
    private String acctUsedFlag;
    private String ecToken;
    private String diseCodg;
    private String diseName;
    private String caty;
    private String chrgBchno;
    private String uldLatlnt;
    private String mdtrtCertType;
    private String deptName;
    private String deptCode;
    private String admDeptCodg;
    private String admDeptName;
    /**
     * Lombok's no-argument construction leaves both lists null until set; nothing here defaults
     * them to empty lists.
     */
    private List<MoveUploadInfoDiseinfoListRequest> diseinfoList;
    private List<MoveUploadInfoFeedetailListRequest> feedetailList;
}
