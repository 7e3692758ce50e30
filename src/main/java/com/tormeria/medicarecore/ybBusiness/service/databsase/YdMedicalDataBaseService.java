/*
 * Declares local persistence for the medical-insurance flow. The insert methods turn a request,
 * and sometimes its response, into one new stored row. The lookup methods return the newest
 * matching row wrapped in ResultResponse, or an error result. The update methods change only an
 * order's state. Insert and update methods return nothing, so a caller learns of a failure only
 * through an exception.
 */
package com.tormeria.medicarecore.ybBusiness.service.databsase;

import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayCreateOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayQueryRequest;
import com.tormeria.medicarecore.ybBusiness.domain.database.AliPayCreateOrderEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbAliConfigEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbConfigEntity;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbMoveUploadInfoEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbPayMedicalOrderEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbUserInfoEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.CreatePayMedicalOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MoveUploadInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.PatientInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.QueryMedicalSettlementOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RegistrationRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.UserQueryRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.CreatePayMedicalOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.MoveUploadInfoResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.QueryMedicalSettlementOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.UserQueryResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.YbPatientInfoResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.YbRegistrationResponse;

/**
 * 医保业务数据的本地保存与查询
 */
public interface YdMedicalDataBaseService {

    /** 按医院订单号(medOrgOrd)查询明细上传结果 */
    ResultResponse<YbMoveUploadInfoEntrty> queryMoveUploadResultByOrderId(String orderId);

    /**
     * Returns the most recently stored person row for the given idNo, or an error result when no
     * such row exists.
     */
    ResultResponse<YbUserInfoEntrty> queryPatientInfo(String idNo);

    /**
     * Needs a non-null baseinfo and at least one insuinfo entry in the response; each call adds a
     * new row and never replaces an earlier one.
     */
    void insetYbUserInfo(PatientInfoRequest request, YbPatientInfoResponse response);

    /**
     * Stores a registration row whose person number and visit id come from the response's data,
     * with the other fields taken from the request.
     */
    void insetRegistration(RegistrationRequest request, YbRegistrationResponse response);

    /**
     * Adds a row under the request's medOrgOrd, with payOrdId and payToken taken from the
     * response.
     */
    void insetMoveUploadInfo(MoveUploadInfoRequest request, MoveUploadInfoResponse response);

    /**
     * Adds a pay order row at state 0, which updateYbPayMedicalOrderInfo later moves on.
     */
    void insetYbPayMedicalOrderInfo(CreatePayMedicalOrderRequest request, CreatePayMedicalOrderResponse response);

    /** state：1已结算 2已退款 */
    void updateYbPayMedicalOrderInfo(QueryMedicalSettlementOrderRequest request, QueryMedicalSettlementOrderResponse response, String state);

    /** state：1已支付 2已退款 */
    void updateYbAliPayOrderInfo(AliPayQueryRequest request, String state);

    /**
     * Matches on the request's payOrdId but takes the organ code from ybConfig, not from the
     * request.
     */
    ResultResponse<YbPayMedicalOrderEntrty> queryYbPayMedicalOrderInfo(QueryMedicalSettlementOrderRequest request, YbConfigEntity ybConfig);

    /**
     * Only bill_no and organCode of the passed entity serve as match criteria.
     */
    ResultResponse<AliPayCreateOrderEntrty> queryYbAliPayOrderInfo(AliPayCreateOrderEntrty query);

    /**
     * Stores a new order at state 0; the organ code comes from aliConfig and the bill number from
     * the request's nested extend params.
     */
    void insetYbAliPayOrderInfo(AliPayCreateOrderRequest request, String orderBody, YbAliConfigEntrty aliConfig);

    /**
     * Saves only the request's organ code and the response's pay_auth_no.
     */
    void insetPayAuthNoInfo(UserQueryRequest request, UserQueryResponse response);
}
