/*
 * Declares the medical-insurance payment flows. These are creating an insurance payment order (in
 * plain, new, ZK and GZ mobile forms), querying settlement together with the Alipay trade, undoing
 * an order, refunding, and combined refund-and-revoke for Alipay and WeChat. AlipayTest exercises
 * the Alipay flows against stored order states.
 */
package com.tormeria.medicarecore.ybBusiness.service.nc;

import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayQueryOrderStateResponse;
import com.tormeria.medicarecore.ybBusiness.domain.gz.request.UndoOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.gz.response.YdBaseResponse;
import com.tormeria.medicarecore.ybBusiness.domain.gz.response.YdCreadOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MedicalPaymentRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.QueryMedicalSettlementOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RefundOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.BaseMoveResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.CreatePayMedicalOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.RefundOrderResponse;

/**
 * 医保支付业务
 */
public interface MedicalPaymentService {

    ResultResponse<BaseMoveResponse<CreatePayMedicalOrderResponse>> medicalInsurancePayment(MedicalPaymentRequest medicalPaymentRequest);

    ResultResponse<BaseMoveResponse<CreatePayMedicalOrderResponse>> medicalInsurancePaymentNew(MedicalPaymentRequest medicalPaymentRequest);

    ResultResponse<YdBaseResponse<YdCreadOrderResponse>> gzydMedicalInsurancePayment(MedicalPaymentRequest medicalPaymentRequest);

    /**
     * Reads the insurance settlement and the Alipay trade together and stores both states. After
     * settlement and payment, AlipayTest sees ordStas 6, TRADE_SUCCESS, and stored states 1 and 1.
     */
    ResultResponse<AliPayQueryOrderStateResponse> ybByAliPayOrderQuery(QueryMedicalSettlementOrderRequest queryMedicalSettlementOrderRequest);

    /**
     * Once the insurance order is settled, undo is refused with the message 医保订单状态为已结算，不允许撤销.
     */
    ResultResponse<String> ybAliUndoOrder(UndoOrderRequest undoOrderRequest);

    /**
     * An unsettled order is refused. After a successful refund, AlipayTest sees refStatus SUCC,
     * both stored states at 2, and the Alipay trade closed.
     */
    ResultResponse<RefundOrderResponse> ybAliReturnOrder(RefundOrderRequest refundOrderRequest);

    /**
     * Follows the stored state. In AlipayTest, an unsettled order is revoked on the mobile side
     * and keeps states 0 and 0. A settled one is refunded to 2 and 2 and its trade closed, and
     * both report 退费成功.
     */
    ResultResponse<String> ybAliReturnOrderAndRevoke(RefundOrderRequest refundOrderRequest);

    ResultResponse<String> ybWechatReturnOrderAndRevoke(RefundOrderRequest refundOrderRequest);

    /**
     * The message joins the insurance status text and the Alipay status text with ||. In
     * AlipayTest, the code moves from "0" to "1" only after the Alipay trade is refunded in full.
     */
    ResultResponse<String> queryYbAliReturnOrder(QueryMedicalSettlementOrderRequest queryMedicalSettlementOrderRequest);

    ResultResponse<BaseMoveResponse<CreatePayMedicalOrderResponse>> zkMedicalInsurancePayment(MedicalPaymentRequest medicalPaymentRequest);
}
