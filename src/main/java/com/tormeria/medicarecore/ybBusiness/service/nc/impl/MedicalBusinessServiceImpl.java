/*
 * Implements the medical-insurance business operations by turning each incoming request into a
 * call on YbCommitUtil and turning the reply into a ResultResponse. Every operation first loads
 * the organisation's YbConfigEntity through getYbConfig by organ code, and stops with that error
 * if none is found. Operations then take one of two routes: a BaseRequest header plus a map
 * payload, answered by a YbBaseResponse judged on infcode, or a JSON string payload, answered by a
 * BaseMoveResponse judged on code. Organ code 130213 switches patient-info and registration to
 * commitYbInfoGs. Patient info, registration, fee-detail upload and pay-order creation are
 * persisted through YdMedicalDataBaseService only after the remote call succeeds, and
 * medicalChronicByCerdNo chains the patient lookup into the chronic-disease query.
 */
package com.tormeria.medicarecore.ybBusiness.service.nc.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.tormeria.medicarecore.util.tool.JsonPropertyFilter;
import com.tormeria.medicarecore.util.tool.StringUtils;
import com.tormeria.medicarecore.ybBusiness.common.YbCommitUtil;
import com.tormeria.medicarecore.ybBusiness.config.YbConfig;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbConfigEntity;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.BaseRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.BudgetsettlementRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.CreatePayMedicalOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.GetSettlementInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MedicalCheckOrganRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MedicalChronicRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MedicalRevokeorderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MedicalSettlementNoticeRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MoveUploadInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.OutpatientSettlementRevokeRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.OutpatientsettlementRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.PatientInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.QueryMedicalSettlementOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.QueryOrderInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RefundOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RegistrationRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RegistrationRevokeRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.SigninRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.UploadInfoDetailRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.UploadInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.BaseMoveResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.CreateBankPayMedicalOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.CreatePayMedicalOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.MedicalRevokeorderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.MedicalSettlementNoticeResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.MoveUploadInfoResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.QueryMedicalSettlementOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.RefundOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.YbBaseResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.YbPatientInfoResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.YbRegistrationResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.YbSigninResponse;
import com.tormeria.medicarecore.ybBusiness.mapper.YbConfigMapper;
import com.tormeria.medicarecore.ybBusiness.service.databsase.YdMedicalDataBaseService;
import com.tormeria.medicarecore.ybBusiness.service.nc.MedicalBusinessService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.cxf.common.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 医保业务模块
 */
@Service
public class MedicalBusinessServiceImpl implements MedicalBusinessService {

    /**
     * Used only by moveUploadInfo and createPayMedicalOrder, which log the whole remote reply,
     * with null fields kept, before checking it.
     */
    private static final Logger log = LoggerFactory.getLogger(MedicalBusinessServiceImpl.class);

    /**
     * Reads YbConfigEntity rows; used only by getYbConfig, which every operation calls before
     * anything else.
     */
    @Autowired
    private YbConfigMapper ybConfigMapper;
    /**
     * Persists successful results; called by getYbPatientInfo, ybRegistration, moveUploadInfo and
     * createPayMedicalOrder, each time only after the remote reply has passed its check.
     */
    @Autowired
    private YdMedicalDataBaseService ydMedicalDataBaseService;


    /**
     * Code that marks a failed ResultResponse, compared against the result of getYbConfig. The
     * remote replies use the same literal the other way round: an infcode or code of "0" means
     * success.
     */
    public static final String ERROR_CODE = "0";


    /**
     * 获取医保配置
     * @param orgCode
     * @return
     */
    @Override
    public ResultResponse<YbConfigEntity> getYbConfig(String orgCode){
        // Looks up the configuration row whose organ_code column equals the given code.
        // MyBatis-Plus selectOne returns null when no row matches and fails when more than one
        // does, so each organ code must have at most one row.
        YbConfigEntity ybConfigEntity =  ybConfigMapper.selectOne(new QueryWrapper<YbConfigEntity>().eq("organ_code",orgCode));

        // A missing row becomes an error result, whose code the callers compare with ERROR_CODE,
        // so they stop before any remote call is made.
        if(Objects.isNull(ybConfigEntity)){
            return ResultResponse.error("获取医保配置信息失败");
        }
        return ResultResponse.success(ybConfigEntity);
    }

    /**
     * 医保签到
     * @param ybSigninRequest
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<YbSigninResponse>> ybSignin(SigninRequest ybSigninRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(ybSigninRequest.getOrganCode());
        // Stops on a missing configuration and passes the message from getYbConfig on unchanged;
        // the config body checked here is what every commit below is sent with.
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }

        // Header for the sign-in call; only the two division fields are filled and no sign_no is
        // set, unlike registration and the 22xx operations.
        BaseRequest ybBaseRequest = new BaseRequest();
        // The fixed division value is written onto the request itself and then copied into the
        // header, so the same value goes out both in the header and inside the signIn payload,
        // whatever the caller sent.
        ybSigninRequest.setMdtrtarea_admvs("360199");
        ybSigninRequest.setInsuplc_admdvs("360199");
        ybBaseRequest.setMdtrtarea_admvs(ybSigninRequest.getMdtrtarea_admvs());
        ybBaseRequest.setInsuplc_admdvs(ybSigninRequest.getInsuplc_admdvs());

        // Sign-in is the only operation whose payload key is signIn; the other map-route calls use
        // data, or named keys for the 2203 and 2204 uploads.
        Map<String, Object> params = new HashMap<>();
        params.put("signIn", ybSigninRequest);
        YbBaseResponse<YbSigninResponse> ybBaseResponse =
                new YbCommitUtil<YbSigninResponse>().commitYbInfo(ybConfigResponse.getBody(), ybBaseRequest, YbConfig.INFNO_SIGNIN, params, YbSigninResponse.class);

        // Any infcode other than "0", including null, fails. err_msg is not passed on here, unlike
        // the other map-route operations, so the caller always sees the fixed message.
        if(!"0".equals(ybBaseResponse.getInfcode())){
            return ResultResponse.error("医保签到失败");
        }
        return ResultResponse.success(ybBaseResponse);
    }


    /**
     * 获取医保个人信息
     * @param ybPatientInfoRequest
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<YbPatientInfoResponse>> getYbPatientInfo(PatientInfoRequest ybPatientInfoRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(ybPatientInfoRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        // Both division fields are taken from the caller's request as they are, unlike
        // registration, which derives the treatment area.
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setInsuplc_admdvs(ybPatientInfoRequest.getInsuplc_admdvs());
        baseRequest.setMdtrtarea_admvs(ybPatientInfoRequest.getMdtrtarea_admvs());

        Map<String, Object> params = new HashMap<>();
        params.put("data", ybPatientInfoRequest);
        // The empty response is replaced on both branches below, so it is never returned as is.
        YbBaseResponse<YbPatientInfoResponse> ybBaseResponse = new YbBaseResponse<>();

        // Organ code 130213 goes through commitYbInfoGs with the same arguments; every other organ
        // code, including null, uses commitYbInfo.
        if("130213".equals(ybPatientInfoRequest.getOrganCode())){
            //独立接口
            ybBaseResponse = new YbCommitUtil<YbPatientInfoResponse>().commitYbInfoGs(ybConfigResponse.getBody(), baseRequest, YbConfig.INFNO_PATINFO, params, YbPatientInfoResponse.class );
        }else {
            ybBaseResponse = new YbCommitUtil<YbPatientInfoResponse>().commitYbInfo(ybConfigResponse.getBody(), baseRequest, YbConfig.INFNO_PATINFO, params, YbPatientInfoResponse.class );
        }

        // On failure the remote err_msg is preferred; the fixed message is used only when err_msg
        // is empty.
        if(!"0".equals(ybBaseResponse.getInfcode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getErr_msg())){
                 return ResultResponse.error(ybBaseResponse.getErr_msg());
            }
            return ResultResponse.error("获取个人医保信息失败");
        }
        // The output is filtered in place below, so the trimmed insuinfo list is both what gets
        // stored and what the caller receives inside ybBaseResponse. For example, entries (stas 1,
        // type 310), (stas 0, type 310) and (stas 1, type 330) leave only the first after the
        // general filter.
        YbPatientInfoResponse ybPatientInfoResponse = ybBaseResponse.getOutput();

        //过滤非正常参保及330险种
        ybPatientInfoResponse.getInsuinfo().removeIf(o1 ->  !"1".equals(o1.getPsn_insu_stas()) || "330".equals(o1.getInsutype()));
        // Organ code 130188 gets a second pass that also drops types 320 and 510. Its status test
        // repeats the first pass, so only the type tests can still remove entries: with (stas 1,
        // type 310) and (stas 1, type 320), only the 310 entry is left.
        if("130188".equals(ybPatientInfoRequest.getOrganCode())){
            ybPatientInfoResponse.getInsuinfo().removeIf(o1 ->  !"1".equals(o1.getPsn_insu_stas()) || "320".equals(o1.getInsutype()) || "510".equals(o1.getInsutype()));
        }

        // Checked after filtering, so a person whose every entry was filtered out gets this error
        // and nothing is stored.
        if (CollectionUtils.isEmpty(ybPatientInfoResponse.getInsuinfo())){
            return ResultResponse.error("未获取到个人有效参保信息");
        }
        //保存信息
        ydMedicalDataBaseService.insetYbUserInfo(ybPatientInfoRequest, ybPatientInfoResponse);

        // The whole remote reply is returned, including the baseinfo that medicalChronicByCerdNo
        // reads its psn_no from.
        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 门急(诊)挂号登记
     * @param registrationRequest
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<YbRegistrationResponse>> ybRegistration(RegistrationRequest registrationRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(registrationRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }

        // The insured place comes from the caller; the treatment area depends on it, as below.
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setInsuplc_admdvs(registrationRequest.getInsuplc_admdvs());
        // When the insured place is 369900, the treatment area is set to that same value; for any
        // other value, including null, the city code from the organ's configuration is used.
        if("369900".equals(registrationRequest.getInsuplc_admdvs())){
            baseRequest.setMdtrtarea_admvs("369900");
        }else{
            baseRequest.setMdtrtarea_admvs(ybConfigResponse.getBody().getCityCode());
        }
        // Registration sends a fixed sign_no in the header, unlike the 2204 to 2208 operations,
        // which pass the caller's.
        baseRequest.setSign_no("1627829174");
        // The insured place is cleared on the request after it was copied into the header, so the
        // data payload no longer carries it. The registration record saved below is written from
        // this same object, with that field null.
        registrationRequest.setInsuplc_admdvs(null);
        Map<String, Object> params = new HashMap<>();
        params.put("data", registrationRequest);
        YbBaseResponse<YbRegistrationResponse> ybBaseResponse = new YbBaseResponse<>();
        // Same 130213 split as in getYbPatientInfo.
        if("130213".equals(registrationRequest.getOrganCode())){
            //独立接口
            ybBaseResponse = new YbCommitUtil<YbRegistrationResponse>().commitYbInfoGs(ybConfigResponse.getBody(), baseRequest, YbConfig.INFNO_REGISTRATION, params, YbRegistrationResponse.class );
        }else {
            ybBaseResponse = new YbCommitUtil<YbRegistrationResponse>().commitYbInfo(ybConfigResponse.getBody(), baseRequest, YbConfig.INFNO_REGISTRATION, params, YbRegistrationResponse.class );
        }

        if(!"0".equals(ybBaseResponse.getInfcode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getErr_msg())){
                return ResultResponse.error(ybBaseResponse.getErr_msg());
            }

            return ResultResponse.error("医保门诊登记失败");
        }

        // Saved only after infcode "0", pairing the request as sent with the remote output.
        ydMedicalDataBaseService.insetRegistration(registrationRequest, ybBaseResponse.getOutput());

        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 费用明细上传
     * @param moveUploadInfoRequest
     * @return
     */
    @Override
    public ResultResponse<BaseMoveResponse<MoveUploadInfoResponse>> moveUploadInfo(MoveUploadInfoRequest moveUploadInfoRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(moveUploadInfoRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        // The config's insurance code must be set before serialising on the next line, because the
        // JSON string is built once and sent as is.
        moveUploadInfoRequest.setOrgCodg(ybConfigResponse.getBody().getInsuranceCode());
        // JSON route: the request is turned into a string with fastjson through the project's
        // JsonPropertyFilter, and no BaseRequest header is built.
        String params = JSON.toJSONString(moveUploadInfoRequest, JsonPropertyFilter.filterIsnullStr());

        // Answered as a BaseMoveResponse, which carries code, message and data instead of infcode,
        // err_msg and output.
        BaseMoveResponse<MoveUploadInfoResponse> ybBaseResponse = new YbCommitUtil<MoveUploadInfoResponse>().commitYbInfo(ybConfigResponse.getBody(), YbConfig.INFNO_MOVEUPLOADINFODETAIL, params, MoveUploadInfoResponse.class );


        // WriteMapNullValue keeps null fields in the log, so an absent code or message is still
        // visible there.
        log.info("费用明细上传结果：{}", JSON.toJSONString(ybBaseResponse, SerializerFeature.WriteMapNullValue));
        // Success here means code "0"; a non-empty message becomes the error text, otherwise the
        // fixed one is used.
        if(!"0".equals(ybBaseResponse.getCode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getMessage())){
                return ResultResponse.error(ybBaseResponse.getMessage());
            }
            return ResultResponse.error("费用明细上传失败");
        }
        // The upload record is stored from the request, which now holds the insurance code, and
        // from the reply's data.
        ydMedicalDataBaseService.insetMoveUploadInfo(moveUploadInfoRequest, ybBaseResponse.getData());
        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 医保支付下单
     * @param createPayMedicalOrderRequest
     * @return
     */
    @Override
    public ResultResponse<BaseMoveResponse<CreatePayMedicalOrderResponse>> createPayMedicalOrder(CreatePayMedicalOrderRequest createPayMedicalOrderRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(createPayMedicalOrderRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        createPayMedicalOrderRequest.setInsuplc_admdvs(createPayMedicalOrderRequest.getInsuplc_admdvs());
        createPayMedicalOrderRequest.setMdtrtarea_admvs(createPayMedicalOrderRequest.getMdtrtarea_admvs());
        // As in moveUploadInfo, the insurance code is set on the request before it is serialised
        // inside the commit call. The same request object, now carrying that code, is stored after
        // success.
        createPayMedicalOrderRequest.setOrgCodg(ybConfigResponse.getBody().getInsuranceCode());

        BaseMoveResponse<CreatePayMedicalOrderResponse> ybBaseResponse = new YbCommitUtil<CreatePayMedicalOrderResponse>().commitYbInfo(ybConfigResponse.getBody(),
                YbConfig.INFNO_CREATE_PAY_MEDICALORDER, JSON.toJSONString(createPayMedicalOrderRequest, JsonPropertyFilter.filterIsnullStr()), CreatePayMedicalOrderResponse.class);

        // Logged before the check, so failed orders are logged too.
        log.info("医保支付下单结果：{}", JSON.toJSONString(ybBaseResponse, SerializerFeature.WriteMapNullValue));

        if(!"0".equals(ybBaseResponse.getCode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getMessage())){
                return ResultResponse.error(ybBaseResponse.getMessage());
            }
            return ResultResponse.error("医保支付下单失败");
        }

        // Stored only after code "0"; a failed order leaves no record.
        ydMedicalDataBaseService.insetYbPayMedicalOrderInfo(createPayMedicalOrderRequest, ybBaseResponse.getData());

        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 退费接口
     * @param refundOrderRequest
     * @return
     */
    @Override
    public ResultResponse<BaseMoveResponse<RefundOrderResponse>> refundOrder(RefundOrderRequest refundOrderRequest) {
        ResultResponse<BaseMoveResponse<RefundOrderResponse>> responseResultResponse = new ResultResponse<>();
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(refundOrderRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }

        // Refunds go over the JSON route with the request as given. Unlike the other JSON-route
        // calls that store results, no insurance code is added and nothing is logged or stored.
        BaseMoveResponse<RefundOrderResponse> ybBaseResponse = new YbCommitUtil<RefundOrderResponse>().commitYbInfo(ybConfigResponse.getBody(), YbConfig.INFNO_REFUNDORDER, JSON.toJSONString(refundOrderRequest, JsonPropertyFilter.filterIsnullStr()), RefundOrderResponse.class);

        if(!"0".equals(ybBaseResponse.getCode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getMessage())){
                return ResultResponse.error(ybBaseResponse.getMessage());
            }
            return ResultResponse.error("医保退费失败");
        }
        // A code of "0" is not enough: the refund succeeds only when refStatus in the data is
        // exactly SUCC. Any other status, including null, gives the fixed refund-exception error,
        // even though the remote call itself reported success.
        RefundOrderResponse refundOrderResponse = ybBaseResponse.getData();
        if("SUCC".equals(refundOrderResponse.getRefStatus())){
            responseResultResponse= ResultResponse.success(ybBaseResponse);
        }else {
            responseResultResponse= ResultResponse.error("医保退费异常");
        }

        return responseResultResponse;
    }

    /**
     * 商户订单信息同步
     * @param queryOrderInfoRequest
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<String>> queryOrderInfo(QueryOrderInfoRequest queryOrderInfoRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(queryOrderInfoRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        // Order sync uses the map route with both divisions from the caller, and returns the
        // remote output as a plain String.
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setInsuplc_admdvs(queryOrderInfoRequest.getInsuplc_admdvs());
        baseRequest.setMdtrtarea_admvs(queryOrderInfoRequest.getMdtrtarea_admvs());

        Map<String, Object> params = new HashMap<>();
        params.put("data", queryOrderInfoRequest);

        YbBaseResponse<String> ybBaseResponse = new YbCommitUtil<String>().commitYbInfo(ybConfigResponse.getBody(), baseRequest, YbConfig.INFNO_QUERY_ORDER_INFO, params, String.class);

        // Same failure rule as the other map-route calls: err_msg when present, the fixed message
        // otherwise.
        if(!"0".equals(ybBaseResponse.getInfcode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getErr_msg())){
                return ResultResponse.error(ybBaseResponse.getErr_msg());
            }
            return ResultResponse.error("医保订单信息同步失败");
        }

        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 银行卡下单
     * @param createPayMedicalOrderRequest
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<CreateBankPayMedicalOrderResponse>> createBankPayMedicalOrder(CreatePayMedicalOrderRequest createPayMedicalOrderRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(createPayMedicalOrderRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }

        // Bank-card ordering takes the same CreatePayMedicalOrderRequest as createPayMedicalOrder,
        // but goes over the map route with its own interface code, adds no insurance code and
        // stores nothing.
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setInsuplc_admdvs(createPayMedicalOrderRequest.getInsuplc_admdvs());
        baseRequest.setMdtrtarea_admvs(createPayMedicalOrderRequest.getMdtrtarea_admvs());

        Map<String, Object> params = new HashMap<>();
        params.put("data", createPayMedicalOrderRequest);

        YbBaseResponse<CreateBankPayMedicalOrderResponse> ybBaseResponse = new YbCommitUtil<CreateBankPayMedicalOrderResponse>().commitYbInfo(ybConfigResponse.getBody(), baseRequest, YbConfig.INFNO_CREATE_BANK_PAY_MEDICALORDER, params, CreateBankPayMedicalOrderResponse.class);

        // Judged on infcode, not on code, because this route answers with a YbBaseResponse.
        if(!"0".equals(ybBaseResponse.getInfcode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getErr_msg())){
                return ResultResponse.error(ybBaseResponse.getErr_msg());
            }
            return ResultResponse.error("医保银行卡混合支付下单失败");
        }
        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 查询结算订单信息
     * @param queryMedicalSettlementOrderRequest
     * @return
     */
    @Override
    public ResultResponse<BaseMoveResponse<QueryMedicalSettlementOrderResponse>> queryMedicalSettlementOrder(QueryMedicalSettlementOrderRequest queryMedicalSettlementOrderRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(queryMedicalSettlementOrderRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        // The insurance code is set before serialising. This call uses plain JSON.toJSONString
        // without the project filter, and fastjson leaves null fields out by default.
        queryMedicalSettlementOrderRequest.setOrgCodg(ybConfigResponse.getBody().getInsuranceCode());
        BaseMoveResponse<QueryMedicalSettlementOrderResponse> ybBaseResponse = new YbCommitUtil<QueryMedicalSettlementOrderResponse>().commitYbInfo(ybConfigResponse.getBody(), YbConfig.INFNO_QUERY_ORDER_SETTLEMENT_INFO, JSON.toJSONString(queryMedicalSettlementOrderRequest), QueryMedicalSettlementOrderResponse.class );

        // A code of "0" returns the whole BaseMoveResponse; nothing from the settlement order is
        // stored.
        if(!"0".equals(ybBaseResponse.getCode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getMessage())){
                return ResultResponse.error(ybBaseResponse.getMessage());
            }
            return ResultResponse.error("医保结算订单查询失败");
        }

        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 医保订单结算结果查询
     * @param medicalSettlementNoticeRequest
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<MedicalSettlementNoticeResponse>> medicalSettlementNotice(MedicalSettlementNoticeRequest medicalSettlementNoticeRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(medicalSettlementNoticeRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        // Settlement notice: map route, with both divisions copied from the caller and the result
        // returned without storage.
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setInsuplc_admdvs(medicalSettlementNoticeRequest.getInsuplc_admdvs());
        baseRequest.setMdtrtarea_admvs(medicalSettlementNoticeRequest.getMdtrtarea_admvs());
        Map<String, Object> params = new HashMap<>();
        params.put("data", medicalSettlementNoticeRequest);
        YbBaseResponse<MedicalSettlementNoticeResponse> ybBaseResponse = new YbCommitUtil<MedicalSettlementNoticeResponse>().commitYbInfo(ybConfigResponse.getBody(), baseRequest, YbConfig.INFNO_MEDICAL_SETTLEMENT_NOTICE_INFO, params, MedicalSettlementNoticeResponse.class );

        if(!"0".equals(ybBaseResponse.getInfcode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getErr_msg())){
                return ResultResponse.error(ybBaseResponse.getErr_msg());
            }
            return ResultResponse.error("医保订单结算结果查询失败");
        }

        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 医保全退
     * @param medicalRevokeorderRequest
     * @return
     */
    @Override
    public ResultResponse<BaseMoveResponse<MedicalRevokeorderResponse>> medicalRevokeorder(MedicalRevokeorderRequest medicalRevokeorderRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(medicalRevokeorderRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        BaseRequest baseRequest = new BaseRequest();
        // The insurance code is added to the request before it is serialised a few lines below.
        medicalRevokeorderRequest.setOrgCodg(ybConfigResponse.getBody().getInsuranceCode());
        baseRequest.setInsuplc_admdvs(medicalRevokeorderRequest.getInsuplc_admdvs());
        baseRequest.setMdtrtarea_admvs(ybConfigResponse.getBody().getCityCode());

        String params = JSON.toJSONString(medicalRevokeorderRequest, JsonPropertyFilter.filterIsnullStr());

        // Answered as a BaseMoveResponse and judged on code, with message preferred as the error
        // text.
        BaseMoveResponse<MedicalRevokeorderResponse> ybBaseResponse = new YbCommitUtil<MedicalRevokeorderResponse>().commitYbInfo(ybConfigResponse.getBody(), YbConfig.INFNO_MEDICAL_REVOKE_ORDER_INFO, params, MedicalRevokeorderResponse.class);
        if(!"0".equals(ybBaseResponse.getCode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getMessage())){
                return ResultResponse.error(ybBaseResponse.getMessage());
            }
            return ResultResponse.error("费用明细上传失败");
        }
        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 2203门诊就诊上传
     * @param uploadInfoRequest
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<String>> upLoadInfo(UploadInfoRequest uploadInfoRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(uploadInfoRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        // The treatment area comes from the organ's city code and the insured place from the
        // caller; a fixed sign_no is sent in the header for the 2203 upload.
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setInsuplc_admdvs(uploadInfoRequest.getInsuplc_admdvs());
        baseRequest.setMdtrtarea_admvs(ybConfigResponse.getBody().getCityCode());
        baseRequest.setSign_no("993423");

        // Unlike the other map-route calls, the request is not placed under data. Only its
        // mdtrtinfo and diseinfo parts go into the payload, under keys of those names, so other
        // request fields such as the organ code are not put in it.
        Map<String, Object> params = new HashMap<>();
        params.put("mdtrtinfo", uploadInfoRequest.getMdtrtinfo());
        params.put("diseinfo", uploadInfoRequest.getDiseinfo());

        YbBaseResponse<String> ybBaseResponse = new YbCommitUtil<String>().commitYbInfo(ybConfigResponse.getBody(), baseRequest, YbConfig.INFNO_UPLOADINFO, params, String.class);

        // Failure returns err_msg when present, otherwise the fixed 2203 text.
        if(!"0".equals(ybBaseResponse.getInfcode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getErr_msg())){
                return ResultResponse.error(ybBaseResponse.getErr_msg());
            }
            return ResultResponse.error("2203门诊就诊信息上传");
        }
        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 2202门诊挂号撤销
     * @param ybRegistrationRevokeRequest
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<String>> ybRegistrationRevoke(RegistrationRevokeRequest ybRegistrationRevokeRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(ybRegistrationRevokeRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        // Header for 2202: the caller's insured place, the organ's city code and a fixed sign_no.
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setInsuplc_admdvs(ybRegistrationRevokeRequest.getInsuplc_admdvs());
        baseRequest.setMdtrtarea_admvs(ybConfigResponse.getBody().getCityCode());
        baseRequest.setSign_no("1627290709");
        Map<String, Object> params = new HashMap<>();
        // The whole revoke request, organ code included, goes under data.
        params.put("data", ybRegistrationRevokeRequest);

        YbBaseResponse<String> ybBaseResponse = new YbCommitUtil<String>().commitYbInfo(ybConfigResponse.getBody(), baseRequest, YbConfig.INFNO_REGISTRATION_REVOKE, params, String.class);

        if(!"0".equals(ybBaseResponse.getInfcode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getErr_msg())){
                return ResultResponse.error(ybBaseResponse.getErr_msg());
            }
            return ResultResponse.error("2202医保撤销失败");
        }
        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 门诊慢病查询
     * @param medicalChronicRequest
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<List>> medicalChronic(MedicalChronicRequest medicalChronicRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(medicalChronicRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }

        // Chronic-disease query: the treatment area comes from the organ's city code, and the
        // output is requested as a raw List, so callers get elements without a declared element
        // type.
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setInsuplc_admdvs(medicalChronicRequest.getInsuplc_admdvs());
        baseRequest.setMdtrtarea_admvs(ybConfigResponse.getBody().getCityCode());

        Map<String, Object> params = new HashMap<>();
        params.put("data", medicalChronicRequest);

        YbBaseResponse<List> ybBaseResponse = new YbCommitUtil<List>().commitYbInfo(ybConfigResponse.getBody(), baseRequest, YbConfig.INFNO_MEDICAL_CHRONIC, params, List.class);

        // The fixed message on failure is the 5301 label, used only when err_msg is empty.
        if(!"0".equals(ybBaseResponse.getInfcode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getErr_msg())){
                return ResultResponse.error(ybBaseResponse.getErr_msg());
            }
            return ResultResponse.error("5301门诊慢病查询");
        }
        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 人员定点信息查询
     * @param checkOrganRequest
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<List>> checkOrgan(MedicalCheckOrganRequest checkOrganRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(checkOrganRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }

        // Same shape as medicalChronic, with the organ-check interface code; the output is also a
        // raw List.
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setInsuplc_admdvs(checkOrganRequest.getInsuplc_admdvs());
        baseRequest.setMdtrtarea_admvs(ybConfigResponse.getBody().getCityCode());

        Map<String, Object> params = new HashMap<>();
        params.put("data", checkOrganRequest);

        YbBaseResponse<List> ybBaseResponse = new YbCommitUtil<List>().commitYbInfo(ybConfigResponse.getBody(), baseRequest, YbConfig.INFNO_MEDICAL_CHECK_ORGAN, params, List.class);

        if(!"0".equals(ybBaseResponse.getInfcode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getErr_msg())){
                return ResultResponse.error(ybBaseResponse.getErr_msg());
            }
            return ResultResponse.error("5302人员定点信息查询");
        }
        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 结算信息查询
     * @param getSettlementInfoRequest
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<JSONObject>> settlementInfo(GetSettlementInfoRequest getSettlementInfoRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(getSettlementInfoRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setInsuplc_admdvs(getSettlementInfoRequest.getInsuplc_admdvs());
        baseRequest.setMdtrtarea_admvs(ybConfigResponse.getBody().getCityCode());

        Map<String, Object> params = new HashMap<>();
        params.put("data", getSettlementInfoRequest);

        // Settlement info comes back as a fastjson JSONObject, so reading its fields is left to
        // the caller.
        YbBaseResponse<JSONObject> ybBaseResponse = new YbCommitUtil<JSONObject>().commitYbInfo(ybConfigResponse.getBody(), baseRequest, YbConfig.SETTLEMENT_INFO, params, JSONObject.class);

        if(!"0".equals(ybBaseResponse.getInfcode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getErr_msg())){
                return ResultResponse.error(ybBaseResponse.getErr_msg());
            }
            return ResultResponse.error("【5203】结算信息查询失败！！");
        }
        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 费用明细查询
     * @param getSettlementInfoRequest
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<List>> costDetail(GetSettlementInfoRequest getSettlementInfoRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(getSettlementInfoRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        // Fee-detail query reuses GetSettlementInfoRequest with the same header and payload as
        // settlementInfo; only the interface code and the List output type differ.
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setInsuplc_admdvs(getSettlementInfoRequest.getInsuplc_admdvs());
        baseRequest.setMdtrtarea_admvs(ybConfigResponse.getBody().getCityCode());

        Map<String, Object> params = new HashMap<>();
        params.put("data", getSettlementInfoRequest);

        YbBaseResponse<List> ybBaseResponse = new YbCommitUtil<List>().commitYbInfo(ybConfigResponse.getBody(), baseRequest, YbConfig.COST_DETAIL_INFO, params, List.class);

        if(!"0".equals(ybBaseResponse.getInfcode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getErr_msg())){
                return ResultResponse.error(ybBaseResponse.getErr_msg());
            }
            return ResultResponse.error("【5204】费用明细查询失败！！");
        }
        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 2204门诊费用明细信息上传
     * @param uploadInfoDetailRequest
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<String>> upLoadFeeDetailInfo(UploadInfoDetailRequest uploadInfoDetailRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(uploadInfoDetailRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setInsuplc_admdvs(uploadInfoDetailRequest.getInsuplc_admdvs());
        baseRequest.setMdtrtarea_admvs(ybConfigResponse.getBody().getCityCode());
        // From 2204 on, the sign_no in the header is taken from the caller's request instead of a
        // fixed value.
        baseRequest.setSign_no(uploadInfoDetailRequest.getSign_no());

        Map<String, Object> params = new HashMap<>();
        // The whole request goes under the feedetail key rather than data.
        params.put("feedetail", uploadInfoDetailRequest);

        YbBaseResponse<String> ybBaseResponse = new YbCommitUtil<String>().commitYbInfo(ybConfigResponse.getBody(), baseRequest, YbConfig.INFNO_UPLOAD_DETAIL_INFO, params, String.class);

        if(!"0".equals(ybBaseResponse.getInfcode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getErr_msg())){
                return ResultResponse.error(ybBaseResponse.getErr_msg());
            }
            return ResultResponse.error("【2204】门诊费用明细信息上传");
        }
        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 2206门诊预结算
     * @param budgetsettlement
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<String>> budgetsettlement(BudgetsettlementRequest budgetsettlement) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(budgetsettlement.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setInsuplc_admdvs(budgetsettlement.getInsuplc_admdvs());
        baseRequest.setMdtrtarea_admvs(ybConfigResponse.getBody().getCityCode());
        // 2206 pre-settlement: the caller's sign_no and insured place, the organ's city code, and
        // the request under data.
        baseRequest.setSign_no(budgetsettlement.getSign_no());

        Map<String, Object> params = new HashMap<>();
        params.put("data", budgetsettlement);

        // The output is returned as a String and nothing is stored for the pre-settlement.
        YbBaseResponse<String> ybBaseResponse = new YbCommitUtil<String>().commitYbInfo(ybConfigResponse.getBody(), baseRequest, YbConfig.INFNO_OUTPATIENT_BUDGETSETTLEMENT, params, String.class);

        if(!"0".equals(ybBaseResponse.getInfcode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getErr_msg())){
                return ResultResponse.error(ybBaseResponse.getErr_msg());
            }
            return ResultResponse.error("【2206】门诊预结算");
        }
        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 2207门诊结算
     * @param outpatientsettlementRequest
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<String>> outpatientsettlement(OutpatientsettlementRequest outpatientsettlementRequest) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(outpatientsettlementRequest.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setInsuplc_admdvs(outpatientsettlementRequest.getInsuplc_admdvs());
        baseRequest.setMdtrtarea_admvs(ybConfigResponse.getBody().getCityCode());
        // 2207 settlement has the same header and payload shape as 2206, with its own interface
        // code; nothing is stored.
        baseRequest.setSign_no(outpatientsettlementRequest.getSign_no());

        Map<String, Object> params = new HashMap<>();
        params.put("data", outpatientsettlementRequest);

        YbBaseResponse<String> ybBaseResponse = new YbCommitUtil<String>().commitYbInfo(ybConfigResponse.getBody(), baseRequest, YbConfig.INFNO_OUTPATIENT_SETTLEMENT, params, String.class);

        if(!"0".equals(ybBaseResponse.getInfcode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getErr_msg())){
                return ResultResponse.error(ybBaseResponse.getErr_msg());
            }
            return ResultResponse.error("【2207】门诊结算");
        }
        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 2208门诊结算撤销
     * @param outpatientSettlementRevoke
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<String>> outpatientSettlementRevoke(OutpatientSettlementRevokeRequest outpatientSettlementRevoke) {
        //获取医保配置
        ResultResponse<YbConfigEntity> ybConfigResponse = this.getYbConfig(outpatientSettlementRevoke.getOrganCode());
        if(ybConfigResponse.getCode().equals(ERROR_CODE)){
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setInsuplc_admdvs(outpatientSettlementRevoke.getInsuplc_admdvs());
        baseRequest.setMdtrtarea_admvs(ybConfigResponse.getBody().getCityCode());

        // The 2208 revoke also forwards the caller's sign_no, so the sign_no used at settlement
        // can be passed back here.
        baseRequest.setSign_no(outpatientSettlementRevoke.getSign_no());

        Map<String, Object> params = new HashMap<>();
        params.put("data", outpatientSettlementRevoke);

        YbBaseResponse<String> ybBaseResponse = new YbCommitUtil<String>().commitYbInfo(ybConfigResponse.getBody(), baseRequest, YbConfig.INFNO_OUTPATIENT_SETTLEMENT_REVOKE, params, String.class);

        if(!"0".equals(ybBaseResponse.getInfcode())){
            if(StringUtils.isNotEmpty(ybBaseResponse.getErr_msg())){
                return ResultResponse.error(ybBaseResponse.getErr_msg());
            }
            return ResultResponse.error("【2208】门诊撤销");
        }
        return ResultResponse.success(ybBaseResponse);
    }

    /**
     * 根据个人证件查询门诊慢病信息
     * @param ybPatientInfoRequest
     * @return
     */
    @Override
    public ResultResponse<YbBaseResponse<List>> medicalChronicByCerdNo(PatientInfoRequest ybPatientInfoRequest) {
         // The patient lookup runs first. On success it also stores the person's insurance info
         // through insetYbUserInfo, so this query has that side effect.
         ResultResponse<YbBaseResponse<YbPatientInfoResponse>> ybPatientInfo =  this.getYbPatientInfo(ybPatientInfoRequest);
        String code = ybPatientInfo.getCode();
        // The early error is returned only when the code is not "1" and the body is null at the
        // same time; a result with either a "1" code or a body goes on.
        if(!"1".equals(code) && Objects.isNull(ybPatientInfo.getBody())){
            return ResultResponse.error("查询失败");
        }
        YbPatientInfoResponse ybPatientInfoResponse = ybPatientInfo.getBody().getOutput();
        MedicalChronicRequest medicalChronicRequest = new MedicalChronicRequest();
        // Only psn_no from the patient's baseinfo and the organ code are set. The divisions stay
        // as a new MedicalChronicRequest has them, and medicalChronic fills the treatment area
        // from the organ's city code.
        medicalChronicRequest.setPsn_no(ybPatientInfoResponse.getBaseinfo().getPsn_no());
        medicalChronicRequest.setOrganCode(ybPatientInfoRequest.getOrganCode());

        // The chronic-disease result is returned directly, including its own config and infcode
        // errors.
        return this.medicalChronic(medicalChronicRequest);
    }

}
