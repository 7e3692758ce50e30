/*
 * Implements the HIS front calls as JSON POSTs to paths under the configured his.url base. Each
 * public method builds a parameter object and picks a path. For bills, the parameter object is the
 * serialized entity plus organCode. It hands both to post together with a TypeReference, so
 * fastjson can rebuild the generic ResultResponse. Because post turns an empty reply or any
 * exception into an error ResultResponse instead of throwing, each call with a return type gets
 * back a non-null result.
 */
package com.tormeria.medicarecore.ybBusiness.service.hisfront.impl;

import cn.hutool.http.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.entity.DoctorYbInfoEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.entity.YbBillInfoEntity;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.HisDoctorVo;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.HisDrugInfoVo;
import com.tormeria.medicarecore.ybBusiness.service.hisfront.MedicalHisFrontService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * HIS前置服务：以JSON调用his.url下的接口
 */
@Service
public class MedicalHisFrontServiceImpl implements MedicalHisFrontService {

    private static final Logger log = LoggerFactory.getLogger(MedicalHisFrontServiceImpl.class);

    /**
     * Used as a plain string prefix: every path starts with a slash and is appended directly, so
     * the doctor lookup posts to the base followed by "/doctor/ybinfo".
     */
    @Value("${his.url}")
    private String HISURL;

    @Override
    public ResultResponse<DoctorYbInfoEntrty> getDoctorYbinfo(String organCode, String doctorCode) {
        JSONObject param = new JSONObject().fluentPut("organCode", organCode).fluentPut("doctorCode", doctorCode);
        return post("/doctor/ybinfo", param, new TypeReference<ResultResponse<DoctorYbInfoEntrty>>() {});
    }

    @Override
    public ResultResponse<DoctorYbInfoEntrty> getZKDoctorYbinfo(String organCode, String doctorCode, String doctorName) {
        JSONObject param = new JSONObject().fluentPut("organCode", organCode).fluentPut("doctorCode", doctorCode).fluentPut("doctorName", doctorName);
        return post("/doctor/zkybinfo", param, new TypeReference<ResultResponse<DoctorYbInfoEntrty>>() {});
    }

    @Override
    public ResultResponse<HisDoctorVo> getCloudHisDoctorInfo(String organCode, String doctorCode, String doctorName) {
        JSONObject param = new JSONObject().fluentPut("organCode", organCode).fluentPut("doctorCode", doctorCode).fluentPut("doctorName", doctorName);
        return post("/cloud/doctor", param, new TypeReference<ResultResponse<HisDoctorVo>>() {});
    }

    @Override
    public ResultResponse<List<HisDrugInfoVo>> getCloudHisDrugYbInfo(String organCode, String productCode) {
        JSONObject param = new JSONObject().fluentPut("organCode", organCode).fluentPut("productCode", productCode);
        return post("/cloud/drug", param, new TypeReference<ResultResponse<List<HisDrugInfoVo>>>() {});
    }

    @Override
    public ResultResponse<YbBillInfoEntity> queryBillInfo(String organCode, YbBillInfoEntity ybBillInfoEntity) {
        return post("/bill/query", bill(organCode, ybBillInfoEntity), new TypeReference<ResultResponse<YbBillInfoEntity>>() {});
    }

    @Override
    public void insertBillInfo(String organCode, YbBillInfoEntity ybBillInfoEntity) {
        // The parsed ResultResponse is dropped, so the caller learns nothing of the outcome. An
        // exception is still logged inside post.
        post("/bill/insert", bill(organCode, ybBillInfoEntity), new TypeReference<ResultResponse<Object>>() {});
    }

    /**
     * Turns the entity into a JSONObject keyed by its serialized field names, then sets organCode,
     * replacing any key of the same name. queryBillInfo and insertBillInfo share this builder.
     */
    private static JSONObject bill(String organCode, YbBillInfoEntity ybBillInfoEntity) {
        JSONObject param = (JSONObject) JSON.toJSON(ybBillInfoEntity);
        param.put("organCode", organCode);
        return param;
    }

    private <T> ResultResponse<T> post(String path, JSONObject param, TypeReference<ResultResponse<T>> type) {
        try {
            // The TypeReference keeps the full generic type. As a result, the body is built as T,
            // for example a List of HisDrugInfoVo, rather than left as a raw JSONObject.
            ResultResponse<T> result = JSON.parseObject(HttpUtil.post(HISURL + path, param.toJSONString()), type);
            // fastjson's parseObject yields null for an empty reply. That case becomes an error
            // naming the path, so callers need no null check.
            return result != null ? result : ResultResponse.error("HIS前置服务无应答：" + path);
        } catch (Exception e) {
            log.error("HIS前置服务调用失败：{}", path, e);
            return ResultResponse.error("HIS前置服务调用失败：" + e.getMessage());
        }
    }
}
