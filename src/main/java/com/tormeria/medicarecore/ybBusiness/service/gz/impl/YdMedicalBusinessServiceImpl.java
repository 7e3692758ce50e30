/*
 * Creates an order on the GZ mobile payment platform for one organization. It first loads that
 * organization's insurance config through MedicalBusinessService, then posts the request as JSON
 * to the config's gzUrl. It parses the reply into a YdBaseResponse and wraps it in a
 * ResultResponse. Either step can end the call early with an error that carries the upstream
 * message.
 */
package com.tormeria.medicarecore.ybBusiness.service.gz.impl;

import cn.hutool.http.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbConfigEntity;
import com.tormeria.medicarecore.ybBusiness.domain.gz.request.YdCreadOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.gz.response.YdBaseResponse;
import com.tormeria.medicarecore.ybBusiness.domain.gz.response.YdCreadOrderResponse;
import com.tormeria.medicarecore.ybBusiness.service.gz.YdMedicalBusinessService;
import com.tormeria.medicarecore.ybBusiness.service.nc.MedicalBusinessService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 移动支付平台(GZ)：下单发往机构配置的gzUrl
 */
@Service
public class YdMedicalBusinessServiceImpl implements YdMedicalBusinessService {

    private static final Logger log = LoggerFactory.getLogger(YdMedicalBusinessServiceImpl.class);

    @Autowired
    private MedicalBusinessService medicalBusinessService;

    @Override
    public ResultResponse<YdBaseResponse<YdCreadOrderResponse>> ydCreateOrder(YdCreadOrderRequest ydCreadOrderRequest) {
        // The config lookup counts as a success only when its code is the string "1". Any other
        // code returns the lookup's message as an error, and no HTTP call is made.
        ResultResponse<YbConfigEntity> ybConfigResponse = medicalBusinessService.getYbConfig(ydCreadOrderRequest.getOrganCode());
        if (!"1".equals(ybConfigResponse.getCode())) {
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        // The whole request object is serialized as the body, organCode included. Nothing here
        // catches an exception from the post or from the parse.
        String resp = HttpUtil.post(ybConfigResponse.getBody().getGzUrl(), JSON.toJSONString(ydCreadOrderRequest));
        log.info("GZ移动支付下单结果：{}", resp);
        YdBaseResponse<YdCreadOrderResponse> response = JSON.parseObject(resp, new TypeReference<YdBaseResponse<YdCreadOrderResponse>>() {});
        // The platform marks success with code "0", unlike the config lookup's "1". A successful
        // YdBaseResponse is returned whole as the body.
        if (!"0".equals(response.getCode())) {
            return ResultResponse.error(response.getMessage());
        }
        return ResultResponse.success(response);
    }
}
