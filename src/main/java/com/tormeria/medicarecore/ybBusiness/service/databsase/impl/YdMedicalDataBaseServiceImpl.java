/*
 * Stores and reads medical-insurance records through six MyBatis-Plus mappers. Each insert method
 * builds a fresh entity from a request, and sometimes its response, and always inserts, so
 * repeated calls leave several rows with the same key. The private latest helper answers lookups
 * by sorting on id descending and keeping one row, wrapped as a success or as an error with a
 * caller-given message. The two update methods write only order_state, matching on an order id and
 * adding organ code only when the request carries one. New pay and AliPay orders start at state 0.
 */
package com.tormeria.medicarecore.ybBusiness.service.databsase.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayCreateOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayQueryRequest;
import com.tormeria.medicarecore.ybBusiness.domain.database.AliPayCreateOrderEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.database.AuthNoEntity;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbAliConfigEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbConfigEntity;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbMoveUploadInfoEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbPayMedicalOrderEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbRegistrationEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbUserInfoEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.CreatePayMedicalOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MoveUploadInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.PatientInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.QueryMedicalSettlementOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RegistrationRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.UserQueryRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.CreatePayMedicalOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.Datavo;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.MoveUploadInfoResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.QueryMedicalSettlementOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.UserQueryResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.YbPatientInfoResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.YbRegistrationResponse;
import com.tormeria.medicarecore.ybBusiness.mapper.AliPayCreateOrderMapper;
import com.tormeria.medicarecore.ybBusiness.mapper.AuthNoMapper;
import com.tormeria.medicarecore.ybBusiness.mapper.YbMoveUploadInfoMapper;
import com.tormeria.medicarecore.ybBusiness.mapper.YbPayMedicalOrderMapper;
import com.tormeria.medicarecore.ybBusiness.mapper.YbRegistrationMapper;
import com.tormeria.medicarecore.ybBusiness.mapper.YbUserInfoMapper;
import com.tormeria.medicarecore.ybBusiness.service.databsase.YdMedicalDataBaseService;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class YdMedicalDataBaseServiceImpl implements YdMedicalDataBaseService {

    @Autowired
    private YbUserInfoMapper ybUserInfoMapper;
    @Autowired
    private YbRegistrationMapper ybRegistrationMapper;
    @Autowired
    private YbMoveUploadInfoMapper ybMoveUploadInfoMapper;
    @Autowired
    private YbPayMedicalOrderMapper ybPayMedicalOrderMapper;
    @Autowired
    private AliPayCreateOrderMapper aliPayCreateOrderMapper;
    @Autowired
    private AuthNoMapper authNoMapper;

    /** 同一条件可能保存过多次，取最新一条 */
    private static <E> ResultResponse<E> latest(BaseMapper<E> mapper, QueryWrapper<E> wrapper, String notFound) {
        // Sorting by id descending yields the newest row only while ids grow with insert order.
        // last appends LIMIT 1 as raw SQL, so selectOne never receives several rows, which
        // MyBatis-Plus would reject with an exception. The caller's wrapper is modified in place,
        // so it should not be reused.
        E entity = mapper.selectOne(wrapper.orderByDesc("id").last("LIMIT 1"));
        // No match, including an empty table, gives null here, and the caller gets an error result
        // carrying its notFound text instead of an exception.
        if (Objects.isNull(entity)) {
            return ResultResponse.error(notFound);
        }
        return ResultResponse.success(entity);
    }

    @Override
    public ResultResponse<YbMoveUploadInfoEntrty> queryMoveUploadResultByOrderId(String orderId) {
        // Example: if uploads were saved twice for medOrgOrd A, with ids 5 and 9, this returns the
        // row with id 9.
        return latest(ybMoveUploadInfoMapper, new QueryWrapper<YbMoveUploadInfoEntrty>().eq("med_org_ord", orderId), "未查询到医保明细上传信息");
    }

    @Override
    public ResultResponse<YbUserInfoEntrty> queryPatientInfo(String idNo) {
        return latest(ybUserInfoMapper, new QueryWrapper<YbUserInfoEntrty>().eq("id_no", idNo), "未查询到个人医保信息");
    }

    @Override
    public void insetYbUserInfo(PatientInfoRequest request, YbPatientInfoResponse response) {
        YbUserInfoEntrty entity = new YbUserInfoEntrty();
        entity.setOrganCode(request.getOrganCode());
        entity.setInsuplcAdmdvs(request.getInsuplc_admdvs());
        // All person fields come from the response's baseinfo, so a null baseinfo throws a
        // NullPointerException before anything is inserted.
        entity.setIdNo(response.getBaseinfo().getCertno());
        entity.setPsnNo(response.getBaseinfo().getPsn_no());
        entity.setUserName(response.getBaseinfo().getPsn_name());
        // Only the first insurance entry's insutype is copied. An empty list throws
        // IndexOutOfBoundsException here. For a list [A, B], the row stores A's insutype, while
        // the JSON on the next line keeps both entries.
        entity.setInsutype(response.getInsuinfo().get(0).getInsutype());
        entity.setInsuinfo(JSON.toJSONString(response.getInsuinfo()));
        // The insert is unconditional, so saving the same person again adds a row that
        // queryPatientInfo will prefer because its id is higher.
        ybUserInfoMapper.insert(entity);
    }

    @Override
    public void insetRegistration(RegistrationRequest request, YbRegistrationResponse response) {
        // A response with null data fails on the first getter below, before any insert.
        Datavo data = response.getData();
        YbRegistrationEntrty entity = new YbRegistrationEntrty();
        entity.setOrganCode(request.getOrganCode());
        // psn_no and mdtrt_id come from the response's data and the remaining fields from the
        // request; the code does not check the two sources against each other.
        entity.setPsnNo(data.getPsn_no());
        entity.setPsnName(request.getPsn_name());
        entity.setMdtrtId(data.getMdtrt_id());
        entity.setIptOtpNo(request.getIpt_otp_no());
        entity.setInsutype(request.getInsutype());
        entity.setBegntime(request.getBegntime());
        ybRegistrationMapper.insert(entity);
    }

    @Override
    public void insetMoveUploadInfo(MoveUploadInfoRequest request, MoveUploadInfoResponse response) {
        YbMoveUploadInfoEntrty entity = new YbMoveUploadInfoEntrty();
        entity.setOrganCode(request.getOrganCode());
        entity.setOrgCodg(request.getOrgCodg());
        // This medOrgOrd is the value queryMoveUploadResultByOrderId searches on later.
        entity.setMedOrgOrd(request.getMedOrgOrd());
        entity.setInsuCode(request.getInsuCode());
        entity.setPsnNo(request.getPsnNo());
        entity.setInsutype(request.getInsutype());
        entity.setMdtrtId(request.getMdtrtId());
        entity.setIdNo(request.getIdNo());
        entity.setIdType(request.getIdType());
        entity.setUserName(request.getUserName());
        entity.setMedfeeSumamt(request.getMedfeeSumamt());
        // payOrdId and payToken are the only values taken from the response; the request's
        // diagnosis and fee lists are not saved.
        entity.setPayOrdId(response.getPayOrdId());
        entity.setPayToken(response.getPayToken());
        ybMoveUploadInfoMapper.insert(entity);
    }

    @Override
    public void insetYbPayMedicalOrderInfo(CreatePayMedicalOrderRequest request, CreatePayMedicalOrderResponse response) {
        YbPayMedicalOrderEntrty entity = new YbPayMedicalOrderEntrty();
        entity.setOrganCode(request.getOrganCode());
        entity.setPayOrdId(request.getPayOrdId());
        entity.setPayToken(request.getPayToken());
        entity.setMdtrtId(request.getMdtrtId());
        // New rows start at order_state 0, the value before updateYbPayMedicalOrderInfo writes 1
        // or 2.
        entity.setOrderState("0");
        ybPayMedicalOrderMapper.insert(entity);
    }

    @Override
    public void updateYbPayMedicalOrderInfo(QueryMedicalSettlementOrderRequest request, QueryMedicalSettlementOrderResponse response, String state) {
        // A null entity makes the UpdateWrapper's set clause the whole update. The organ_code
        // condition is added only when the request's organCode is non-null; for example, organCode
        // null and payOrdId P gives WHERE pay_ord_id = P alone. The affected-row count is
        // discarded, so when no row matches, the caller is not told.
        ybPayMedicalOrderMapper.update(null, new UpdateWrapper<YbPayMedicalOrderEntrty>().set("order_state", state)
                .eq("pay_ord_id", request.getPayOrdId())
                .eq(Objects.nonNull(request.getOrganCode()), "organ_code", request.getOrganCode()));
    }

    /**
     * Matches on out_trade_no, and on organ_code only when that is non-null, then discards the
     * updated-row count, so a call that matches no row goes unreported.
     */
    @Override
    public void updateYbAliPayOrderInfo(AliPayQueryRequest request, String state) {
        // 退款流程只带out_trade_no
        aliPayCreateOrderMapper.update(null, new UpdateWrapper<AliPayCreateOrderEntrty>().set("order_state", state)
                .eq("out_trade_no", request.getOut_trade_no())
                .eq(Objects.nonNull(request.getOrganCode()), "organ_code", request.getOrganCode()));
    }

    @Override
    public ResultResponse<YbPayMedicalOrderEntrty> queryYbPayMedicalOrderInfo(QueryMedicalSettlementOrderRequest request, YbConfigEntity ybConfig) {
        // organ_code is matched against ybConfig's value rather than the request's organCode, and
        // a null ybConfig throws before any query runs.
        return latest(ybPayMedicalOrderMapper, new QueryWrapper<YbPayMedicalOrderEntrty>()
                .eq("pay_ord_id", request.getPayOrdId()).eq("organ_code", ybConfig.getOrganCode()), "未查询到医保支付订单信息");
    }

    @Override
    public ResultResponse<AliPayCreateOrderEntrty> queryYbAliPayOrderInfo(AliPayCreateOrderEntrty query) {
        // Only bill_no and organCode from the passed entity act as filters, and any other field
        // set on it is ignored. Example: rows for bill B in organ O with ids 3 and 7 return id 7.
        return latest(aliPayCreateOrderMapper, new QueryWrapper<AliPayCreateOrderEntrty>()
                .eq("bill_no", query.getBill_no()).eq("organ_code", query.getOrganCode()), "未查询到支付宝订单信息");
    }

    @Override
    public void insetYbAliPayOrderInfo(AliPayCreateOrderRequest request, String orderBody, YbAliConfigEntrty aliConfig) {
        AliPayCreateOrderEntrty entity = new AliPayCreateOrderEntrty();
        // The organ code comes from aliConfig, not from the request.
        entity.setOrganCode(aliConfig.getOrganCode());
        entity.setOut_trade_no(request.getOut_trade_no());
        // If the amount is an object reference and is null, String.valueOf stores the text null
        // rather than a SQL null.
        entity.setTotal_amount(String.valueOf(request.getTotal_amount()));
        // The call walks request, then extend_params, then medical_request_ext; a null at either
        // nested level throws a NullPointerException before the insert.
        entity.setBill_no(request.getExtend_params().getMedical_request_ext().getBill_no());
        // Starts at order_state 0, like the pay-order rows, until updateYbAliPayOrderInfo writes 1
        // or 2.
        entity.setOrderState("0");
        // orderBody is stored as given, next to the order fields.
        entity.setOrderBody(orderBody);
        aliPayCreateOrderMapper.insert(entity);
    }

    @Override
    public void insetPayAuthNoInfo(UserQueryRequest request, UserQueryResponse response) {
        AuthNoEntity entity = new AuthNoEntity();
        entity.setOrganCode(request.getOrganCode());
        // Only the organ code and pay_auth_no are saved, one new row per call; other request
        // fields such as qrcode and openid are not kept.
        entity.setPayAuthNo(response.getPay_auth_no());
        authNoMapper.insert(entity);
    }
}
