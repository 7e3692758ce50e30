/*
 * Receives medical-insurance requests over HTTP. Each POST handler binds its JSON body to a
 * request type and passes that object unchanged to MedicalBusinessService, then returns the
 * service's ResultResponse as the reply. The two GET handlers instead look up stored records
 * through YdMedicalDataBaseService by one query parameter. The class keeps no state beyond the two
 * injected services and checks no order between calls, so nothing here stops a settlement request
 * from arriving before a registration. Most handlers also carry a Log annotation that pairs a
 * display name with a YbConfig code.
 */
package com.tormeria.medicarecore.ybBusiness.controller.nc;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.medicarecore.handle.annotation.Log;
import com.tormeria.medicarecore.ybBusiness.config.YbConfig;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbMoveUploadInfoEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbUserInfoEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.BudgetsettlementRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.CreatePayMedicalOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.GetSettlementInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MedicalCheckOrganRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MedicalChronicRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MedicalRevokeorderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MedicalSettlementNoticeRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MoveUploadInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.OutpatientSettlementRevokeRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.OutpatientsettlementRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.PatientInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.QueryMedicalSettlementOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.QueryOrderInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RefundOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RegistrationRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RegistrationRevokeRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.SigninRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.UploadInfoDetailRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.UploadInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.BaseMoveResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.CreateBankPayMedicalOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.CreatePayMedicalOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.MedicalRevokeorderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.MedicalSettlementNoticeResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.MoveUploadInfoResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.QueryMedicalSettlementOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.RefundOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.YbBaseResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.YbPatientInfoResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.YbRegistrationResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.YbSigninResponse;
import com.tormeria.medicarecore.ybBusiness.service.databsase.YdMedicalDataBaseService;
import com.tormeria.medicarecore.ybBusiness.service.nc.MedicalBusinessService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level mapping prefixes every route. For example, the signin handler answers POST
 * /cz/medicalBusiness/ybSignin below the application's context path, and RestController makes each
 * returned object the serialized response body.
 */
@RestController
@RequestMapping("cz/medicalBusiness")
@Api(tags = "国标版医保业务接口")
public class MedicalBusinessCzController {
    /**
     * This field is injected by Spring, and a missing bean of this type stops the context from
     * starting instead of leaving the field null. Every POST handler in the class forwards its
     * work here.
     */
    @Autowired
    private MedicalBusinessService medicalBusinessService;

    /**
     * Only the two GET lookups at the end of the class use this service; no transaction handler
     * touches it.
     */
    @Autowired
    private YdMedicalDataBaseService ydMedicalDataBaseService;

    /**
     * 医保签到
     */
    @PostMapping("/ybSignin")
    @ApiOperation("医保签到")
    @Log(name = "医保签到", code = YbConfig.INFNO_SIGNIN)
    public ResultResponse<YbBaseResponse<YbSigninResponse>> ybSignin(@RequestBody SigninRequest ybSigninRequest) {
        // A request body is required by default, so Spring rejects a call with no body before this
        // line runs. Success and failure wrappers alike go back to the caller exactly as the
        // service built them.
        return medicalBusinessService.ybSignin(ybSigninRequest);
    }

    /**
     * 查询个人账户信息
     */
    @PostMapping("/getYbPatientInfo")
    @ApiOperation("查询患者医保个人账户信息")
    @Log(name = "查询患者医保个人账户信息", code = YbConfig.INFNO_PATINFO)
    public ResultResponse<YbBaseResponse<YbPatientInfoResponse>> getYbPatientInfo(@RequestBody PatientInfoRequest ybPatientInfoRequest) {
        // This handler shares PatientInfoRequest with medicalChronicByCerdNo, so changing that
        // type changes the JSON both endpoints accept.
        return medicalBusinessService.getYbPatientInfo(ybPatientInfoRequest);
    }

    /**
     * 门诊医保登记
     */
    @PostMapping("/ybRegistration")
    @ApiOperation("【2201】医保门诊登记")
    @Log(name = "【2201】医保门诊登记", code = YbConfig.INFNO_REGISTRATION)
    public ResultResponse<YbBaseResponse<YbRegistrationResponse>> ybRegistration(@RequestBody RegistrationRequest ybRegistrationRequest) {
        // The reply is nested three deep, ResultResponse around YbBaseResponse around
        // YbRegistrationResponse, and callers must unwrap every layer to reach the registration
        // data.
        return medicalBusinessService.ybRegistration(ybRegistrationRequest);
    }

    /**
     * 【6201】移动端费用明细上传
     */
    @PostMapping("/moveUploadInfo")
    @ApiOperation("移动端费用明细上传")
    @Log(name = "移动端费用明细上传", code = YbConfig.INFNO_MOVEUPLOADINFODETAIL)
    public ResultResponse<BaseMoveResponse<MoveUploadInfoResponse>> moveUploadInfo(@RequestBody MoveUploadInfoRequest moveUploadInfoRequest) {
        // This reply wraps its payload in BaseMoveResponse rather than YbBaseResponse.
        // createPayMedicalOrder, refundOrder, queryMedicalSettlementOrder and medicalRevokeorder
        // use the same envelope.
        return medicalBusinessService.moveUploadInfo(moveUploadInfoRequest);
    }

    /**
     * 移动申报医保支付下单
     */
    @PostMapping("/createPayMedicalOrder")
    @ApiOperation("【6202】医保支付下单")
    @Log(name = "【6202】医保支付下单", code = YbConfig.INFNO_CREATE_PAY_MEDICALORDER)
    public ResultResponse<BaseMoveResponse<CreatePayMedicalOrderResponse>> createPayMedicalOrder(@RequestBody CreatePayMedicalOrderRequest createPayMedicalOrderRequest) {
        // The request type here is also bound by createBankPayMedicalOrder, so a field added to it
        // becomes acceptable input on both order routes.
        return medicalBusinessService.createPayMedicalOrder(createPayMedicalOrderRequest);
    }

    /**
     * 医保退费
     */
    @PostMapping("/refundOrder")
    @ApiOperation("【6203】医保退费")
    @Log(name = "【6203】医保退费", code = YbConfig.INFNO_REFUNDORDER)
    public ResultResponse<BaseMoveResponse<RefundOrderResponse>> refundOrder(@RequestBody RefundOrderRequest refundOrderRequest) {
        // The refund outcome comes back in the BaseMoveResponse envelope, the same one the order
        // it reverses uses.
        return medicalBusinessService.refundOrder(refundOrderRequest);
    }

    /**
     * 【6204】医保订单信息同步
     */
    @PostMapping("/queryOrderInfo")
    @ApiOperation("【6204】医保订单信息同步")
    @Log(name = "【6204】医保订单信息同步", code = YbConfig.INFNO_QUERY_ORDER_INFO)
    public ResultResponse<YbBaseResponse<String>> queryOrderInfo(@RequestBody QueryOrderInfoRequest queryOrderInfoRequest) {
        // The payload is a plain String inside YbBaseResponse, so any structure in the reply is
        // left for the caller to parse.
        return medicalBusinessService.queryOrderInfo(queryOrderInfoRequest);
    }

    /**
     * 【6205】医保银行卡混合支付下单
     */
    @PostMapping("/createBankPayMedicalOrder")
    @ApiOperation("【6205】医保银行卡混合支付下单")
    @Log(name = "【6205】医保银行卡混合支付下单", code = YbConfig.INFNO_CREATE_BANK_PAY_MEDICALORDER)
    public ResultResponse<YbBaseResponse<CreateBankPayMedicalOrderResponse>> createBankPayMedicalOrder(@RequestBody CreatePayMedicalOrderRequest createPayMedicalOrderRequest) {
        // This handler accepts the same CreatePayMedicalOrderRequest as createPayMedicalOrder but
        // replies with YbBaseResponse instead of BaseMoveResponse. The two order routes therefore
        // share request JSON while differing in reply envelope.
        return medicalBusinessService.createBankPayMedicalOrder(createPayMedicalOrderRequest);
    }

    /**
     * 【6301】医保订单结算结果查询
     */
    @PostMapping("/queryMedicalSettlementOrder")
    @ApiOperation("【6301】医保订单结算结果查询")
    @Log(name = "【6301】医保订单结算结果查询", code = YbConfig.INFNO_QUERY_ORDER_SETTLEMENT_INFO)
    public ResultResponse<BaseMoveResponse<QueryMedicalSettlementOrderResponse>> queryMedicalSettlementOrder(@RequestBody QueryMedicalSettlementOrderRequest queryMedicalSettlementOrderRequest) {
        // Settlement status is returned in BaseMoveResponse, matching the envelope of the
        // order-creation route above.
        return medicalBusinessService.queryMedicalSettlementOrder(queryMedicalSettlementOrderRequest);
    }

    /**
     * 【6302】医保结算结果通知
     */
    @PostMapping("/medicalSettlementNotice")
    @ApiOperation("【6302】医保结算结果通知")
    @Log(name = "【6302】医保结算结果通知", code = YbConfig.INFNO_MEDICAL_SETTLEMENT_NOTICE_INFO)
    public ResultResponse<YbBaseResponse<MedicalSettlementNoticeResponse>> medicalSettlementNotice(@RequestBody MedicalSettlementNoticeRequest medicalSettlementNoticeRequest) {
        // Although it sits beside the 6301 query, this handler replies with the YbBaseResponse
        // envelope rather than BaseMoveResponse.
        return medicalBusinessService.medicalSettlementNotice(medicalSettlementNoticeRequest);
    }

    /**
     * 【6401】费用明细上传撤销
     */
    @PostMapping("/medicalRevokeorder")
    @ApiOperation("【6401】费用明细上传撤销")
    @Log(name = "【6401】费用明细上传撤销", code = YbConfig.INFNO_MEDICAL_REVOKE_ORDER_INFO)
    public ResultResponse<BaseMoveResponse<MedicalRevokeorderResponse>> medicalRevokeorder(@RequestBody MedicalRevokeorderRequest medicalRevokeorderRequest) {
        // The revocation result uses BaseMoveResponse, as the upload it undoes through
        // moveUploadInfo does.
        return medicalBusinessService.medicalRevokeorder(medicalRevokeorderRequest);
    }

    /**
     * 【2202】医保门诊挂号撤销
     */
    @ResponseBody
    @PostMapping("/ybRegistrationRevoke")
    @ApiOperation("【2202】医保门诊挂号撤销")
    @Log(name = "医保门诊挂号撤销", code = YbConfig.INFNO_REGISTRATION_REVOKE)
    public ResultResponse<YbBaseResponse<String>> ybRegistrationRevoke(@RequestBody RegistrationRevokeRequest ybRegistrationRevokeRequest) {
        // The reply payload is a String, the same shape returned by upLoadInfo,
        // upLoadFeeDetailInfo, budgetsettlement, outpatientsettlement and
        // outpatientSettlementRevoke. Only the request type tells these handlers apart at the
        // service boundary.
        return medicalBusinessService.ybRegistrationRevoke(ybRegistrationRevokeRequest);
    }

    /**
     * 【2203】门诊就诊信息上传
     */
    @ResponseBody
    @PostMapping("/upLoadInfo")
    @ApiOperation("【2203】门诊就诊信息上传")
    @Log(name = "门诊就诊信息上传", code = YbConfig.INFNO_UPLOADINFO)
    public ResultResponse<YbBaseResponse<String>> upLoadInfo(@RequestBody UploadInfoRequest uploadInfoRequest) {
        // The visit information in UploadInfoRequest is forwarded unchanged, and the String reply
        // carries whatever text the service put there.
        return medicalBusinessService.upLoadInfo(uploadInfoRequest);
    }

    /**
     * 门诊费用明细信息上传
     */
    @ResponseBody
    @PostMapping("/upLoadFeeDetailInfo")
    @ApiOperation("【2204】门诊费用明细信息上传")
    @Log(name = "门诊费用明细信息上传", code = YbConfig.INFNO_UPLOAD_DETAIL_INFO)
    public ResultResponse<YbBaseResponse<String>> upLoadFeeDetailInfo(@RequestBody UploadInfoDetailRequest uploadInfoDetailRequest) {
        // Fee detail lines travel in UploadInfoDetailRequest, which is a different type from the
        // one moveUploadInfo binds, so the two upload routes accept different JSON.
        return medicalBusinessService.upLoadFeeDetailInfo(uploadInfoDetailRequest);
    }


    /**
     * 【2206】门诊预结算
     */
    @ResponseBody
    @PostMapping("/budgetsettlement")
    @ApiOperation("【2206】门诊预结算")
    @Log(name = "门诊预结算", code = YbConfig.INFNO_OUTPATIENT_BUDGETSETTLEMENT)
    public ResultResponse<YbBaseResponse<String>> budgetsettlement(@RequestBody BudgetsettlementRequest budgetsettlementRequest) {
        // The pre-settlement result comes back as a String payload and is not parsed or checked
        // here before it returns.
        return medicalBusinessService.budgetsettlement(budgetsettlementRequest);
    }

    /**
     * 【2207】门诊结算
     */
    @ResponseBody
    @PostMapping("/outpatientsettlement")
    @ApiOperation("【2207】门诊结算")
    @Log(name = "门诊结算", code = YbConfig.INFNO_OUTPATIENT_SETTLEMENT)
    public ResultResponse<YbBaseResponse<String>> outpatientsettlement(@RequestBody OutpatientsettlementRequest outpatientsettlementRequest) {
        // The settlement call is a single pass-through. This controller adds no retry or
        // duplicate-request check, so a repeated POST reaches the service twice.
        return medicalBusinessService.outpatientsettlement(outpatientsettlementRequest);
    }

    /**
     * 【2208】门诊结算撤销
     */
    @ResponseBody
    @PostMapping("/outpatientSettlementRevoke")
    @ApiOperation("【2208】门诊结算撤销")
    @Log(name = "门诊结算撤销", code = YbConfig.INFNO_OUTPATIENT_SETTLEMENT_REVOKE)
    public ResultResponse<YbBaseResponse<String>> outpatientSettlementRevoke(@RequestBody OutpatientSettlementRevokeRequest outpatientSettlementRevoke) {
        // The revoke request is forwarded without any lookup of the original settlement in this
        // class.
        return medicalBusinessService.outpatientSettlementRevoke(outpatientSettlementRevoke);
    }

    /**
     * 【5301】慢病信息查询
     */
    @PostMapping("/medicalChronic")
    @ApiOperation("慢病信息查询")
    @ResponseBody
    @Log(name = "慢病信息查询", code = YbConfig.INFNO_MEDICAL_CHRONIC)
    public ResultResponse<YbBaseResponse<List>> medicalChronic(@RequestBody MedicalChronicRequest medicalChronicRequest) {
        // The payload is a raw List, so the signature fixes no element type and JSON conversion
        // serializes whatever entries the service placed in it.
        return medicalBusinessService.medicalChronic(medicalChronicRequest);
    }

    /**
     * 根据身份证号查询慢病信息
     **/
    @PostMapping("/medicalChronicByCerdNo")
    @ApiOperation("根据身份证号查询慢病信息")
    @ResponseBody
    public ResultResponse<YbBaseResponse<List>> medicalChronicByCerdNo(@RequestBody PatientInfoRequest ybPatientInfoRequest) {
        // This handler reuses PatientInfoRequest and returns the same raw List shape as
        // medicalChronic, but it has no Log annotation. Requests here therefore carry no YbConfig
        // code.
        return medicalBusinessService.medicalChronicByCerdNo(ybPatientInfoRequest);
    }

    /**
     * 【5302】人员定点机构查询
     */
    @PostMapping("/checkOrgan")
    @ApiOperation("人员定点机构查询")
    @ResponseBody
    @Log(name = "人员定点机构查询", code = YbConfig.INFNO_MEDICAL_CHECK_ORGAN)
    public ResultResponse<YbBaseResponse<List>> checkOrgan(@RequestBody MedicalCheckOrganRequest checkOrganRequest) {
        // The reply is a raw List like the chronic-illness queries, so element types again depend
        // entirely on what the service returns.
        return medicalBusinessService.checkOrgan(checkOrganRequest);
    }

    /**
     * 【5203】结算信息查询
     */
    @PostMapping("/settlementInfo")
    @ApiOperation("【5203】结算信息查询")
    @ResponseBody
    @Log(name = "结算信息查询", code = YbConfig.SETTLEMENT_INFO)
    public ResultResponse<YbBaseResponse<JSONObject>> settlementInfo(@RequestBody GetSettlementInfoRequest getSettlementInfoRequest) {
        // The payload is a fastjson JSONObject, which gives callers a free-form map instead of a
        // typed result. GetSettlementInfoRequest is shared with costDetail, so changing it affects
        // both queries.
        return medicalBusinessService.settlementInfo(getSettlementInfoRequest);
    }

    /**
     * 【5204】费用明细查询
     */
    @PostMapping("/costDetail")
    @ApiOperation("【5204】费用明细查询")
    @ResponseBody
    @Log(name = "【5204】费用明细查询", code = YbConfig.COST_DETAIL_INFO)
    public ResultResponse<YbBaseResponse<List>> costDetail(@RequestBody GetSettlementInfoRequest getSettlementInfoRequest) {
        // The same request type as settlementInfo yields a raw List here instead of a JSONObject.
        return medicalBusinessService.costDetail(getSettlementInfoRequest);
    }

    /**
     * 【查询】 查询医保上传返回结果
     */
    @GetMapping("/queryMedicareUploadResult")
    @ApiOperation("查询医保上传返回结果")
    @ResponseBody
    public ResultResponse<YbMoveUploadInfoEntrty> queryMedicareUploadResult(@RequestParam("orderId") String orderId) {
        // orderId is a required query parameter, so a GET that omits it is rejected before this
        // line runs. A present value is handed to the database service exactly as received, and no
        // Log annotation applies.
        return ydMedicalDataBaseService.queryMoveUploadResultByOrderId(orderId);
    }

    /**
     * 【查询】 查询本地保存的个人医保信息
     */
    @GetMapping("/queryPatientInfo")
    @ApiOperation("查询本地保存的个人医保信息")
    @ResponseBody
    public ResultResponse<YbUserInfoEntrty> queryPatientInfo(@RequestParam("idNo") String idNo) {
        // idNo follows the same rule: it must be supplied as a query parameter. The record
        // returned is read through ydMedicalDataBaseService without any call to
        // MedicalBusinessService.
        return ydMedicalDataBaseService.queryPatientInfo(idNo);
    }


}
