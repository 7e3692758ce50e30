/*
 * Declares the one order-creation call of the GZ mobile payment platform. It takes a create-order
 * request and returns the platform's own wrapped reply inside a ResultResponse.
 */
package com.tormeria.medicarecore.ybBusiness.service.gz;

import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.gz.request.YdCreadOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.gz.response.YdBaseResponse;
import com.tormeria.medicarecore.ybBusiness.domain.gz.response.YdCreadOrderResponse;

/**
 * 移动支付平台(GZ)业务
 */
public interface YdMedicalBusinessService {

    ResultResponse<YdBaseResponse<YdCreadOrderResponse>> ydCreateOrder(YdCreadOrderRequest ydCreadOrderRequest);
}
