/*
 * Holds the inputs for placing a medical-insurance payment order. It ties a patient's online
 * authorization code to an order id and token returned by an earlier fee upload, together with the
 * institution, batch, visit, deposit and region values that go with them. Every field is a
 * nullable String set through a plain setter, with no validation or parsing here. equals and
 * hashCode first defer to the YbBaseRequest parent and then walk all twelve fields in the same
 * order, and canEqual keeps equality symmetric when subclasses exist.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * The same request type feeds both createPayMedicalOrder and createBankPayMedicalOrder in
 * MedicalBusinessService, so a field added here reaches both calls.
 */
@ApiModel(description = "医保下单实体类")
public class CreatePayMedicalOrderRequest extends YbBaseRequest {

    @ApiModelProperty(value = "支付授权码 电子凭证线上渠道授权返回")
    private String payAuthNo;

    /**
     * Per its annotation this value comes back from the fee-upload step, which the service exposes
     * as moveUploadInfo, so that call has to finish before an order can be built.
     */
    @ApiModelProperty(value = "待支付订单号 费用上传返回")
    private String payOrdId;

    /**
     * Paired with payOrdId, since both come from the same upload response.
     */
    @ApiModelProperty(value = "支付订单对应的token 费用上传返回")
    private String payToken;

    @ApiModelProperty(value = "定点机构编码")
    private String orgCodg;

    /**
     * Because equals compares this field, two requests that differ only in their serial number are
     * not equal.
     */
    @ApiModelProperty(value = "业务流水号 每一次请求唯一")
    private String orgBizSer;

    /**
     * Must match the batch number used in the fee upload, and nothing in this class checks that.
     */
    @ApiModelProperty(value = "收费批次号 与费用上传一致")
    private String chrgBchno;

    /**
     * Kept as a String, so this class does not parse or range-check the amount. Per the
     * annotation, any excess over the cash portion is refunded by the hospital, not by the payment
     * center.
     */
    @ApiModelProperty(value = "住院押金 住院结算时院内已经缴纳住院押金金额，住院结算可抵扣现金支付部份，大于现金支付部份需要院内自行进行退费，移动支付中心不进行处理")
    private String deposit;

    @ApiModelProperty(value = "医保就诊id")
    private String mdtrtId;

    @ApiModelProperty(value = "费用类型")
    private String feeType;

    @ApiModelProperty(value = "医院code")
    private String organCode;

    @ApiModelProperty(value = "扩展数据 可参考FSI的接口要求")
    private String expContent;

    /**
     * Per the annotation, a null value makes the call count as local treatment, and the field
     * becomes mandatory for out-of-region visits.
     */
    @ApiModelProperty(value = "参保地医保区划办理异地就医业务时，此项必填，如不填写默认为本地就医业务。本地就医业务如果交易输入中含有人员编号，此项必填，可调用【1101】人员信息获取交易取得。")
    private String insuplcAdmdvs;


    /**
     * Equality is field by field: a null field equals only null, otherwise String.equals decides,
     * and the first mismatch returns false.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CreatePayMedicalOrderRequest)) return false;
        final CreatePayMedicalOrderRequest other = (CreatePayMedicalOrderRequest) o;
        // Asking the other object's canEqual keeps a.equals(b) and b.equals(a) in agreement when
        // one side is a subclass that overrides canEqual.
        if (!other.canEqual(this)) return false;
        // Parent state from YbBaseRequest must also match before any field declared here is
        // compared.
        if (!super.equals(o)) return false;
        final Object this$payAuthNo = this.getPayAuthNo();
        final Object other$payAuthNo = other.getPayAuthNo();
        if (this$payAuthNo == null ? other$payAuthNo != null : !this$payAuthNo.equals(other$payAuthNo)) return false;
        final Object this$payOrdId = this.getPayOrdId();
        final Object other$payOrdId = other.getPayOrdId();
        if (this$payOrdId == null ? other$payOrdId != null : !this$payOrdId.equals(other$payOrdId)) return false;
        final Object this$payToken = this.getPayToken();
        final Object other$payToken = other.getPayToken();
        if (this$payToken == null ? other$payToken != null : !this$payToken.equals(other$payToken)) return false;
        final Object this$orgCodg = this.getOrgCodg();
        final Object other$orgCodg = other.getOrgCodg();
        if (this$orgCodg == null ? other$orgCodg != null : !this$orgCodg.equals(other$orgCodg)) return false;
        final Object this$orgBizSer = this.getOrgBizSer();
        final Object other$orgBizSer = other.getOrgBizSer();
        if (this$orgBizSer == null ? other$orgBizSer != null : !this$orgBizSer.equals(other$orgBizSer)) return false;
        final Object this$chrgBchno = this.getChrgBchno();
        final Object other$chrgBchno = other.getChrgBchno();
        if (this$chrgBchno == null ? other$chrgBchno != null : !this$chrgBchno.equals(other$chrgBchno)) return false;
        final Object this$deposit = this.getDeposit();
        final Object other$deposit = other.getDeposit();
        if (this$deposit == null ? other$deposit != null : !this$deposit.equals(other$deposit)) return false;
        final Object this$mdtrtId = this.getMdtrtId();
        final Object other$mdtrtId = other.getMdtrtId();
        if (this$mdtrtId == null ? other$mdtrtId != null : !this$mdtrtId.equals(other$mdtrtId)) return false;
        final Object this$feeType = this.getFeeType();
        final Object other$feeType = other.getFeeType();
        if (this$feeType == null ? other$feeType != null : !this$feeType.equals(other$feeType)) return false;
        final Object this$organCode = this.getOrganCode();
        final Object other$organCode = other.getOrganCode();
        if (this$organCode == null ? other$organCode != null : !this$organCode.equals(other$organCode)) return false;
        final Object this$expContent = this.getExpContent();
        final Object other$expContent = other.getExpContent();
        if (this$expContent == null ? other$expContent != null : !this$expContent.equals(other$expContent))
            return false;
        final Object this$insuplcAdmdvs = this.getInsuplcAdmdvs();
        final Object other$insuplcAdmdvs = other.getInsuplcAdmdvs();
        if (this$insuplcAdmdvs == null ? other$insuplcAdmdvs != null : !this$insuplcAdmdvs.equals(other$insuplcAdmdvs))
            return false;
        return true;
    }

    /**
     * Overrides the parent's hook so that equals accepts this type and its subclasses. A subclass
     * that adds fields keeps equality symmetric only by overriding it again.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof CreatePayMedicalOrderRequest;
    }

    /**
     * Mixes super.hashCode() with each field in the same order that equals compares them, so equal
     * objects hash alike, and each null field adds 43. For example, with a parent hash of 0 and
     * the first three fields null: 0*59+43=43, then 43*59+43=2580, then 2580*59+43=152263. Int
     * overflow wraps silently, which does not matter for hashing.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = super.hashCode();
        final Object $payAuthNo = this.getPayAuthNo();
        result = result * PRIME + ($payAuthNo == null ? 43 : $payAuthNo.hashCode());
        final Object $payOrdId = this.getPayOrdId();
        result = result * PRIME + ($payOrdId == null ? 43 : $payOrdId.hashCode());
        final Object $payToken = this.getPayToken();
        result = result * PRIME + ($payToken == null ? 43 : $payToken.hashCode());
        final Object $orgCodg = this.getOrgCodg();
        result = result * PRIME + ($orgCodg == null ? 43 : $orgCodg.hashCode());
        final Object $orgBizSer = this.getOrgBizSer();
        result = result * PRIME + ($orgBizSer == null ? 43 : $orgBizSer.hashCode());
        final Object $chrgBchno = this.getChrgBchno();
        result = result * PRIME + ($chrgBchno == null ? 43 : $chrgBchno.hashCode());
        final Object $deposit = this.getDeposit();
        result = result * PRIME + ($deposit == null ? 43 : $deposit.hashCode());
        final Object $mdtrtId = this.getMdtrtId();
        result = result * PRIME + ($mdtrtId == null ? 43 : $mdtrtId.hashCode());
        final Object $feeType = this.getFeeType();
        result = result * PRIME + ($feeType == null ? 43 : $feeType.hashCode());
        final Object $organCode = this.getOrganCode();
        result = result * PRIME + ($organCode == null ? 43 : $organCode.hashCode());
        final Object $expContent = this.getExpContent();
        result = result * PRIME + ($expContent == null ? 43 : $expContent.hashCode());
        final Object $insuplcAdmdvs = this.getInsuplcAdmdvs();
        result = result * PRIME + ($insuplcAdmdvs == null ? 43 : $insuplcAdmdvs.hashCode());
        return result;
    }

    public String getPayAuthNo() {
        return this.payAuthNo;
    }

    public String getPayOrdId() {
        return this.payOrdId;
    }

    public String getPayToken() {
        return this.payToken;
    }

    public String getOrgCodg() {
        return this.orgCodg;
    }

    public String getOrgBizSer() {
        return this.orgBizSer;
    }

    public String getChrgBchno() {
        return this.chrgBchno;
    }

    public String getDeposit() {
        return this.deposit;
    }

    public String getMdtrtId() {
        return this.mdtrtId;
    }

    public String getFeeType() {
        return this.feeType;
    }

    /**
     * Overrides the accessor declared up the YbBaseRequest hierarchy, so code holding the base
     * type reads this class's own organCode field.
     */
    @Override
    public String getOrganCode() {
        return this.organCode;
    }

    public String getExpContent() {
        return this.expContent;
    }

    public String getInsuplcAdmdvs() {
        return this.insuplcAdmdvs;
    }

    public void setPayAuthNo(final String payAuthNo) {
        this.payAuthNo = payAuthNo;
    }

    public void setPayOrdId(final String payOrdId) {
        this.payOrdId = payOrdId;
    }

    public void setPayToken(final String payToken) {
        this.payToken = payToken;
    }

    public void setOrgCodg(final String orgCodg) {
        this.orgCodg = orgCodg;
    }

    public void setOrgBizSer(final String orgBizSer) {
        this.orgBizSer = orgBizSer;
    }

    public void setChrgBchno(final String chrgBchno) {
        this.chrgBchno = chrgBchno;
    }

    public void setDeposit(final String deposit) {
        this.deposit = deposit;
    }

    public void setMdtrtId(final String mdtrtId) {
        this.mdtrtId = mdtrtId;
    }

    public void setFeeType(final String feeType) {
        this.feeType = feeType;
    }

    /**
     * Likewise, setting through the base type writes this class's own field.
     */
    @Override
    public void setOrganCode(final String organCode) {
        this.organCode = organCode;
    }

    public void setExpContent(final String expContent) {
        this.expContent = expContent;
    }

    public void setInsuplcAdmdvs(final String insuplcAdmdvs) {
        this.insuplcAdmdvs = insuplcAdmdvs;
    }

    @Override
    public String toString() {
        // Lists only this class's twelve fields. Nothing from YbBaseRequest appears because
        // super.toString() is not called.
        return "CreatePayMedicalOrderRequest(payAuthNo=" + this.getPayAuthNo() + ", payOrdId=" + this.getPayOrdId() + ", payToken=" + this.getPayToken() + ", orgCodg=" + this.getOrgCodg() + ", orgBizSer=" + this.getOrgBizSer() + ", chrgBchno=" + this.getChrgBchno() + ", deposit=" + this.getDeposit() + ", mdtrtId=" + this.getMdtrtId() + ", feeType=" + this.getFeeType() + ", organCode=" + this.getOrganCode() + ", expContent=" + this.getExpContent() + ", insuplcAdmdvs=" + this.getInsuplcAdmdvs() + ")";
    }
}
