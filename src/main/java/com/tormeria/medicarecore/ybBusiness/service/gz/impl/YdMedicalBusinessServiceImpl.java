package com.tormeria.medicarecore.ybBusiness.service.gz.impl;

import cn.hutool.http.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbConfigEntity;
import com.tormeria.medicarecore.ybBusiness.domain.gz.request.YdCreadOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.gz.response.YdBaseResponse;
import com.tormeria.medicarecore.ybBusiness.domain.gz.response.YdCreadOrderResponse;
import com.tormeria.medicarecore.ybBusiness.mapper.YbConfigMapper;
import com.tormeria.medicarecore.ybBusiness.service.gz.YdMedicalBusinessService;

import java.util.Objects;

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
    private YbConfigMapper ybConfigMapper;

    @Override
    public ResultResponse<YdBaseResponse<YdCreadOrderResponse>> ydCreateOrder(YdCreadOrderRequest ydCreadOrderRequest) {
        YbConfigEntity ybConfigEntity = ybConfigMapper.selectOne(new QueryWrapper<YbConfigEntity>().eq("organ_code", ydCreadOrderRequest.getOrganCode()));
        if (Objects.isNull(ybConfigEntity)) {
            return ResultResponse.error("获取医保配置信息失败");
        }
        String resp = HttpUtil.post(ybConfigEntity.getGzUrl(), JSON.toJSONString(ydCreadOrderRequest));
        log.info("GZ移动支付下单结果：{}", resp);
        YdBaseResponse<YdCreadOrderResponse> response = JSON.parseObject(resp, new TypeReference<YdBaseResponse<YdCreadOrderResponse>>() {});
        if (!"0".equals(response.getCode())) {
            return ResultResponse.error(response.getMessage());
        }
        return ResultResponse.success(response);
    }
}
