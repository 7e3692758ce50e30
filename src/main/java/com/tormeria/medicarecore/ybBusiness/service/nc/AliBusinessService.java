/*
 * Declares the Alipay calls behind medical-insurance payment, each keyed by the organCode inside
 * its request. They cover the OAuth token and user info from an authorization code, medical auth
 * info, signing an app-pay order, and querying, closing, refunding and refund-querying a trade.
 * Results come wrapped in ResultResponse; AlipayTest treats code "1" as success and "0" as
 * failure.
 */
package com.tormeria.medicarecore.ybBusiness.service.nc;

import com.alipay.api.response.AlipayTradeFastpayRefundQueryResponse;
import com.alipay.api.response.AlipayTradeQueryResponse;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayCreateOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayGetAuthNoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayGetTokenRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayOrderCloseRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayQueryRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayRefuntQueryRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayRefuntRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayGetAuthNoResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayGetTokenResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayGetUserInfoShareResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayOrderCloseResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayRefuntResponse;

/**
 * 支付宝医保支付业务
 */
public interface AliBusinessService {

    /**
     * Exchanges the authorization code for a token that carries the user id. For an organization
     * with no config, the result has code "0" and the message 获取医保配置信息失败 rather than an exception,
     * as AlipayTest checks.
     */
    ResultResponse<AliPayGetTokenResponse> getAliPayOauthToken(AliPayGetTokenRequest aliPayGetTokenRequest);

    ResultResponse<AliPayGetUserInfoShareResponse> getAliPayUserInfo(AliPayGetTokenRequest aliPayGetTokenRequest);

    /**
     * AlipayTest expects the answer's pay auth number and auth number to be kept as one row of
     * auth_no.
     */
    ResultResponse<AliPayGetAuthNoResponse> getMedicalAuthinfoAuth(AliPayGetAuthNoRequest aliPayGetAuthNoRequest);

    /**
     * The body is the signed order string, containing method=alipay.trade.app.pay and a sign
     * parameter. A row is stored in ali_pay_create_order under the bill_no, with order_state "0".
     */
    ResultResponse<String> alipayTradeAppPay(AliPayCreateOrderRequest aliPayCreateOrderRequest);

    ResultResponse<AlipayTradeQueryResponse> queryAliPayOrderState(AliPayQueryRequest aliPayQueryRequest);

    ResultResponse<AliPayOrderCloseResponse> closeAliPayOrder(AliPayOrderCloseRequest aliPayOrderCloseRequest);

    /**
     * In AlipayTest, a refund that is still processing returns REFUND_PROCESSING in the body.
     * Failed or unknown outcomes, and a refund of an unpaid trade, come back as messages instead.
     */
    ResultResponse<AliPayRefuntResponse> refuntAliPayOrder(AliPayRefuntRequest aliPayRefuntRequest);

    ResultResponse<AlipayTradeFastpayRefundQueryResponse> queryRefuntAliPayOrder(AliPayRefuntQueryRequest aliPayRefuntQueryRequest);
}
