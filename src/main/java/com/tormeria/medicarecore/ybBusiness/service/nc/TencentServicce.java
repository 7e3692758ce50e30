/*
 * Declares the WeChat-side medical-insurance payment calls. These are loading an organization's
 * Tencent config, user query and token retrieval, creating, querying and closing an order,
 * refunding and querying a refund, and downloading a bill. Each call takes its own request type
 * and returns the matching response wrapped in ResultResponse, so callers check the wrapper's code
 * before reading the body.
 */
package com.tormeria.medicarecore.ybBusiness.service.nc;

import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbTencentConfigResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.GetTokenRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.QueryOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.TencentCloseOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.TencentCreadOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.TencentQueryRefundRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.TencentRefundRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.TencentbilldownloadRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.UserQueryRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.GetTokenResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.QueryOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.TencentCloseOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.TencentCreadOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.TencentQueryRefundResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.TencentRefundResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.TencentbilldownloadResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.UserQueryResponse;

/**
 * 微信(腾讯)医保支付业务
 */
public interface TencentServicce {

    /**
     * This is the one call keyed by a bare organCode. Every other call here carries its
     * parameters, organization included, inside a request object.
     */
    ResultResponse<YbTencentConfigResponse> getTencentConfig(String organCode);

    ResultResponse<UserQueryResponse> userQuery(UserQueryRequest userQueryRequest);

    ResultResponse<GetTokenResponse> gettoken(GetTokenRequest getTokenRequest);

    ResultResponse<TencentCreadOrderResponse> tencentCreateOrder(TencentCreadOrderRequest tencentCreadOrderRequest);

    ResultResponse<QueryOrderResponse> tencentQueryOrder(QueryOrderRequest queryOrderRequest);

    ResultResponse<TencentRefundResponse> tencentRefund(TencentRefundRequest tencentRefundRequest);

    ResultResponse<TencentQueryRefundResponse> tencentQueryRefund(TencentQueryRefundRequest tencentQueryRefundRequest);

    ResultResponse<TencentCloseOrderResponse> tencentCloseOrder(TencentCloseOrderRequest tencentCloseOrderRequest);

    ResultResponse<TencentbilldownloadResponse> tencentBillDownLoad(TencentbilldownloadRequest tencentbilldownloadRequest);
}
