/*
 * Declares the medical-insurance operations: configuration lookup by code, sign-in, patient and
 * chronic-disease lookups, registration and outpatient settlement with their revocations,
 * information and fee-detail uploads, and a mobile-payment flow of fee upload, order, query,
 * notice, refund and revoke. Every method except getYbConfig returns a ResultResponse wrapped
 * around a second envelope. That envelope is BaseMoveResponse for the mobile-payment upload,
 * order, refund, settlement-query and revoke calls, and YbBaseResponse for the rest, so callers
 * unwrap twice. Order matters in the payment flow: CreatePayMedicalOrderRequest needs the order id
 * and token returned by moveUploadInfo and the same charge batch number that upload used.
 */
package com.tormeria.medicarecore.ybBusiness.service.nc;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbConfigEntity;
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

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Several methods share a request type. createPayMedicalOrder and createBankPayMedicalOrder both
 * take CreatePayMedicalOrderRequest yet return different envelopes. settlementInfo and costDetail
 * both take GetSettlementInfoRequest, and getYbPatientInfo and medicalChronicByCerdNo both take
 * PatientInfoRequest. Payloads typed as raw List, String or JSONObject carry no element type, so
 * callers must cast or parse the contents themselves.
 */
@Service
public interface MedicalBusinessService {
    /**
     * 获取医院配置信息
     * @param code
     * @return
     */
    ResultResponse<YbConfigEntity> getYbConfig(String code);


    /**
     * 签到
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<YbSigninResponse>> ybSignin(SigninRequest request);


    /**
     * 人员信息获取
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<YbPatientInfoResponse>> getYbPatientInfo(PatientInfoRequest request);

    /**
     * 挂号结算
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<YbRegistrationResponse>> ybRegistration(RegistrationRequest request);


    /**
     * 移动支付费用上传
     */
    ResultResponse<BaseMoveResponse<MoveUploadInfoResponse>> moveUploadInfo(MoveUploadInfoRequest params);

    /**
     * 下单
     * @param request
     * @return
     */
    ResultResponse<BaseMoveResponse<CreatePayMedicalOrderResponse>> createPayMedicalOrder(CreatePayMedicalOrderRequest request);


    /**
     * 退款
     * @param request
     * @return
     */
    ResultResponse<BaseMoveResponse<RefundOrderResponse>> refundOrder(RefundOrderRequest request);

    /**
     * 查询订单信息
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<String>> queryOrderInfo(QueryOrderInfoRequest request);

    /**
     * 银行医保下单
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<CreateBankPayMedicalOrderResponse>> createBankPayMedicalOrder(CreatePayMedicalOrderRequest request);

    /**
     * 查询医保结算订单
     * @param request
     * @return
     */
    ResultResponse<BaseMoveResponse<QueryMedicalSettlementOrderResponse>> queryMedicalSettlementOrder(QueryMedicalSettlementOrderRequest request);

    /**
     * 医保结算通知
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<MedicalSettlementNoticeResponse>> medicalSettlementNotice(MedicalSettlementNoticeRequest request);

    /**
     * 医保撤销订单
     * @param request
     * @return
     */
    ResultResponse<BaseMoveResponse<MedicalRevokeorderResponse>> medicalRevokeorder(MedicalRevokeorderRequest request);

    /**
     * 挂号结算退款
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<String>> ybRegistrationRevoke(RegistrationRevokeRequest request);

    /**
     * 信息上传
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<String>> upLoadInfo(UploadInfoRequest request);

    /**
     * 慢特病信息获取
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<List>> medicalChronic(MedicalChronicRequest request);

    /**
     * 定点机构查询
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<List>> checkOrgan(MedicalCheckOrganRequest request);

    /**
     * 结算信息获取
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<JSONObject>> settlementInfo(GetSettlementInfoRequest request);

    /**
     * 结算明细信息获取
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<List>> costDetail(GetSettlementInfoRequest request);


    /**
     * 费用明细信息上传
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<String>> upLoadFeeDetailInfo(UploadInfoDetailRequest request);

    /**
     * 预结算
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<String>> budgetsettlement(BudgetsettlementRequest request);

    /**
     * 门诊结算
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<String>> outpatientsettlement(OutpatientsettlementRequest request);

    /**
     * 门诊结算退款
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<String>> outpatientSettlementRevoke(OutpatientSettlementRevokeRequest request);

    /**
     * 按证件号获取慢特病信息
     * @param request
     * @return
     */
    ResultResponse<YbBaseResponse<List>> medicalChronicByCerdNo(PatientInfoRequest request);
}
