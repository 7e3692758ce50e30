/*
 * Pairs two separate results, the insurance settlement query and the trade query. Each is a
 * ResultResponse with its own code, so one can fail while the other succeeds.
 */
package com.tormeria.medicarecore.ybBusiness.domain.alipay.response;

import com.alipay.api.response.AlipayTradeQueryResponse;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.QueryMedicalSettlementOrderResponse;

import lombok.Data;

@Data
public class AliPayQueryOrderStateResponse {
    private ResultResponse<QueryMedicalSettlementOrderResponse> queryMedicalSettlementOrderResponse;
    private ResultResponse<AlipayTradeQueryResponse> alipayTradeQueryResponse;
}
