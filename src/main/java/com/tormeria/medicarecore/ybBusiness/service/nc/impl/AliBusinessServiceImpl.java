/*
 * Wraps Alipay Open Platform calls for a medical-insurance payment flow: OAuth token exchange,
 * user profile fetch, the national medical insurance authorization query, app payment order
 * signing, trade query, trade close, refund and refund query. Each public method first loads the
 * organization's Alipay credentials by organ code, builds an AlipayClient, fills a biz_content
 * JSON from the caller's request and maps the SDK response into a ResultResponse. The token
 * exchange is a prerequisite for the user-info and authorization queries, which call
 * getAliPayOauthToken themselves before their own request. The authorization query and order
 * signing also persist results, through AuthNoMapper and YdMedicalDataBaseService. In every public
 * method, any exception collapses into a fixed error message for that operation.
 */
package com.tormeria.medicarecore.ybBusiness.service.nc.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayClient;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.domain.MedicalNationalPayAuthInfo;
import com.alipay.api.request.AlipayCommerceMedicalAuthinfoAuthQueryRequest;
import com.alipay.api.request.AlipaySystemOauthTokenRequest;
import com.alipay.api.request.AlipayTradeAppPayRequest;
import com.alipay.api.request.AlipayTradeCloseRequest;
import com.alipay.api.request.AlipayTradeFastpayRefundQueryRequest;
import com.alipay.api.request.AlipayTradeQueryRequest;
import com.alipay.api.request.AlipayTradeRefundApplyRequest;
import com.alipay.api.request.AlipayUserInfoShareRequest;
import com.alipay.api.response.AlipayCommerceMedicalAuthinfoAuthQueryResponse;
import com.alipay.api.response.AlipaySystemOauthTokenResponse;
import com.alipay.api.response.AlipayTradeAppPayResponse;
import com.alipay.api.response.AlipayTradeCloseResponse;
import com.alipay.api.response.AlipayTradeFastpayRefundQueryResponse;
import com.alipay.api.response.AlipayTradeQueryResponse;
import com.alipay.api.response.AlipayTradeRefundApplyResponse;
import com.alipay.api.response.AlipayUserInfoShareResponse;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.tormeria.medicarecore.util.tool.AlipayClientUtil;
import com.tormeria.medicarecore.util.tool.SnowflakeIdWorker;
import com.tormeria.medicarecore.util.tool.StringUtils;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayCreateOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayGetAuthNoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayGetTokenRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayOrderCloseRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayQueryRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayRefuntQueryRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayRefuntRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.BizContent;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayGetAuthNoResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayGetTokenResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayGetUserInfoShareResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayOrderCloseResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayRefuntResponse;
import com.tormeria.medicarecore.ybBusiness.domain.database.AuthNoEntity;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbAliConfigEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbConfigEntity;
import com.tormeria.medicarecore.ybBusiness.mapper.AuthNoMapper;
import com.tormeria.medicarecore.ybBusiness.mapper.YbAliConfigMapper;
import com.tormeria.medicarecore.ybBusiness.mapper.YbConfigMapper;
import com.tormeria.medicarecore.ybBusiness.service.databsase.YdMedicalDataBaseService;
import com.tormeria.medicarecore.ybBusiness.service.nc.AliBusinessService;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring service whose only fields are injected mappers, services, the ID worker and the gateway
 * URL, so no request data is kept between calls.
 */
@Service
public class AliBusinessServiceImpl implements AliBusinessService {

    private static final Logger log = LoggerFactory.getLogger(AliBusinessServiceImpl.class);

    @Autowired
    private YbConfigMapper ybConfigMapper;

    @Autowired
    private AuthNoMapper authNoMapper;

    @Autowired
    private YbAliConfigMapper ybAliConfigMapper;

    @Autowired
    private YdMedicalDataBaseService ydMedicalDataBaseService;

    @Autowired
    private SnowflakeIdWorker snowflakeIdWorker;

    /**
     * Gateway URL used only by the refund client; the other methods get their client from
     * AlipayClientUtil instead.
     */
    @Value("${alipay.gateway}")
    private String gateway;

    /**
     * Uses selectOne on organ_code and wraps the row; a missing row becomes an error result rather
     * than a null body. If several rows share the code, MyBatis-Plus selectOne throws, and the
     * callers' catch blocks turn that into their generic error.
     */
    public ResultResponse<YbConfigEntity> getYbConfig(String orgCode) {
        YbConfigEntity ybConfigEntity = ybConfigMapper.selectOne(new QueryWrapper<YbConfigEntity>().eq("organ_code", orgCode));
        if (Objects.isNull(ybConfigEntity)) {
            return ResultResponse.error("获取医保配置信息失败");
        }
        return ResultResponse.success(ybConfigEntity);
    }

    /**
     * Same lookup pattern as getYbConfig, against the Alipay configuration table.
     */
    public ResultResponse<YbAliConfigEntrty> getAliConfig(String orgCode) {
        YbAliConfigEntrty ybAliConfigEntrty = ybAliConfigMapper.selectOne(new QueryWrapper<YbAliConfigEntrty>().eq("organ_code", orgCode));
        if (Objects.isNull(ybAliConfigEntrty)) {
            return ResultResponse.error("获取医保配置信息失败");
        }
        return ResultResponse.success(ybAliConfigEntrty);
    }


    /**
     * 获取支付宝token
     *
     * @param aliPayGetTokenRequest
     * @return
     */
    @Override
    public ResultResponse<AliPayGetTokenResponse> getAliPayOauthToken(AliPayGetTokenRequest aliPayGetTokenRequest) {
        // Filled only after Alipay reports success, so no error path ever returns a partly
        // populated token object.
        AliPayGetTokenResponse aliPayGetTokenResponse = new AliPayGetTokenResponse();
        try {
            ResultResponse<YbAliConfigEntrty> ybAliConfigResponse = getAliConfig(aliPayGetTokenRequest.getOrganCode());
            // Throughout this class a result code of "0" is treated as failure, and its message is
            // passed straight back to the caller.
            if (ybAliConfigResponse.getCode().equals("0")) {
                return ResultResponse.error(ybAliConfigResponse.getMessage());
            }
            YbAliConfigEntrty ybAliConfigEntrty = ybAliConfigResponse.getBody();
            log.info("获取支付宝配置信息内容为->{}", ybAliConfigEntrty.getAppId());
            // A client is built on every call from the organization's own keys, so each organ code
            // signs with its own app credentials.
            AlipayClient alipayClient = AlipayClientUtil.getInstance(ybAliConfigEntrty.getAppId(),
                    ybAliConfigEntrty.getPrivateKey(), ybAliConfigEntrty.getAliPublicKey());
            AlipaySystemOauthTokenRequest request = new AlipaySystemOauthTokenRequest();
            // Both code and refresh token are set unconditionally, null ones included; grant_type
            // decides which one Alipay reads, code for authorization_code and refresh token for
            // refresh_token.
            request.setGrantType(aliPayGetTokenRequest.getGrant_type());
            request.setCode(aliPayGetTokenRequest.getCode());
            request.setRefreshToken(aliPayGetTokenRequest.getRefresh_token());
            log.info("getAliPayOauthTokenq请求支付宝入参->{}", JSON.toJSONString(request));
            // Business failures come back with isSuccess false rather than as exceptions, and
            // subMsg carries Alipay's reason, which becomes the error message.
            AlipaySystemOauthTokenResponse response = alipayClient.execute(request);
            if (!response.isSuccess()) {
                return ResultResponse.error(response.getSubMsg());
            }
            aliPayGetTokenResponse.setUserId(response.getUserId());
            aliPayGetTokenResponse.setAccessToken(response.getAccessToken());
            aliPayGetTokenResponse.setExpiresIn(response.getExpiresIn());
            aliPayGetTokenResponse.setRefreshToken(response.getRefreshToken());
            aliPayGetTokenResponse.setReExpiresIn(response.getReExpiresIn());
            aliPayGetTokenResponse.setAuthStart(response.getAuthStart());
        } catch (Exception e) {
            // The stack trace goes to standard error, not the logger; the log line only records
            // that the exchange failed.
            e.printStackTrace();
            log.info("获取支付宝token异常");
            return ResultResponse.error("获取支付宝token异常");
        }
        return ResultResponse.success(aliPayGetTokenResponse);
    }

    /**
     * 获取支付宝用户信息
     *
     * @param aliPayGetTokenRequest
     * @return
     */
    @Override
    public ResultResponse<AliPayGetUserInfoShareResponse> getAliPayUserInfo(AliPayGetTokenRequest aliPayGetTokenRequest) {
        // The user-info call needs an access token, so the same request first runs the full token
        // exchange; the caller's code is spent by that exchange inside this method.
        AliPayGetUserInfoShareResponse aliPayGetUserInfoShareResponse = new AliPayGetUserInfoShareResponse();
        try {
            ResultResponse<AliPayGetTokenResponse> responseResultResponse = getAliPayOauthToken(aliPayGetTokenRequest);
            if (responseResultResponse.getCode().equals("0")) {
                return ResultResponse.error(responseResultResponse.getMessage());
            }

            // The Alipay config is read again here because getAliPayOauthToken keeps its client
            // local and returns only the token fields.
            ResultResponse<YbAliConfigEntrty> ybAliConfigResponse = getAliConfig(aliPayGetTokenRequest.getOrganCode());
            if (ybAliConfigResponse.getCode().equals("0")) {
                return ResultResponse.error(ybAliConfigResponse.getMessage());
            }
            YbAliConfigEntrty ybAliConfigEntrty = ybAliConfigResponse.getBody();
            AlipayClient alipayClient = AlipayClientUtil.getInstance(ybAliConfigEntrty.getAppId(),
                    ybAliConfigEntrty.getPrivateKey(), ybAliConfigEntrty.getAliPublicKey());
            AlipayUserInfoShareRequest request = new AlipayUserInfoShareRequest();
            // The request carries no biz content; the access token from the exchange above is
            // passed as the call's auth token and decides whose profile comes back.
            AlipayUserInfoShareResponse response = alipayClient.execute(request,
                    responseResultResponse.getBody().getAccessToken());
            if (!response.isSuccess()) {
                return ResultResponse.error(response.getSubMsg());
            }
            // Profile fields, including certificate number and mobile, are copied as Alipay
            // returned them; fields Alipay leaves out stay null.
            aliPayGetUserInfoShareResponse.setUserId(response.getUserId());
            aliPayGetUserInfoShareResponse.setAvatar(response.getAvatar());
            aliPayGetUserInfoShareResponse.setCity(response.getCity());
            aliPayGetUserInfoShareResponse.setNickName(response.getNickName());
            aliPayGetUserInfoShareResponse.setProvince(response.getProvince());
            aliPayGetUserInfoShareResponse.setGender(response.getGender());
            aliPayGetUserInfoShareResponse.setCertType(response.getCertType());
            aliPayGetUserInfoShareResponse.setCertNo(response.getCertNo());
            aliPayGetUserInfoShareResponse.setUserName(response.getUserName());
            aliPayGetUserInfoShareResponse.setMobile(response.getMobile());
        } catch (Exception e) {
            e.printStackTrace();
            log.info("获取支付宝用户信息异常");
            return ResultResponse.error("获取支付宝用户信息异常");
        }
        return ResultResponse.success(aliPayGetUserInfoShareResponse);
    }

    /**
     * 支付宝国家医保线上业务身份核验信息授权查询
     *
     * @param getAuthNoRequest
     * @return
     */
    @Override
    public ResultResponse<AliPayGetAuthNoResponse> getMedicalAuthinfoAuth(AliPayGetAuthNoRequest getAuthNoRequest) {
        // Runs three steps in order: insurance config, then token exchange, then Alipay config,
        // and only then the authorization query; a failure at any step returns that step's error.
        AliPayGetAuthNoResponse aliPayGetAuthNoResponse = new AliPayGetAuthNoResponse();
        try {
            // 1、获取医保配置信息
            ResultResponse<YbConfigEntity> ybConfigResponse = getYbConfig(getAuthNoRequest.getOrganCode());
            if (ybConfigResponse.getCode().equals("0")) {
                return ResultResponse.error(ybConfigResponse.getMessage());
            }
            YbConfigEntity ybConfigEntity = ybConfigResponse.getBody();
            // 2、获取支付宝token信息
            AliPayGetTokenRequest aliPayGetTokenRequest = new AliPayGetTokenRequest();
            // The authorization request carries the OAuth fields too, so they are copied into a
            // token request for the exchange.
            aliPayGetTokenRequest.setGrant_type(getAuthNoRequest.getGrant_type());
            aliPayGetTokenRequest.setRefresh_token(getAuthNoRequest.getRefresh_token());
            aliPayGetTokenRequest.setCode(getAuthNoRequest.getCode());
            aliPayGetTokenRequest.setOrganCode(getAuthNoRequest.getOrganCode());
            ResultResponse<AliPayGetTokenResponse> responseResultResponse = getAliPayOauthToken(aliPayGetTokenRequest);
            if (responseResultResponse.getCode().equals("0")) {
                return ResultResponse.error(responseResultResponse.getMessage());
            }
            // Needed for the client keys and the business type code; the token exchange above
            // already read this row once.
            ResultResponse<YbAliConfigEntrty> ybAliConfigResponse = getAliConfig(getAuthNoRequest.getOrganCode());
            if (ybAliConfigResponse.getCode().equals("0")) {
                return ResultResponse.error(ybAliConfigResponse.getMessage());
            }

            YbAliConfigEntrty ybAliConfigEntrty = ybAliConfigResponse.getBody();
            AlipayClient alipayClient = AlipayClientUtil.getInstance(ybAliConfigEntrty.getAppId(),
                    ybAliConfigEntrty.getPrivateKey(), ybAliConfigEntrty.getAliPublicKey());

            AlipayCommerceMedicalAuthinfoAuthQueryRequest request = new AlipayCommerceMedicalAuthinfoAuthQueryRequest();
            JSONObject bizContent = new JSONObject();
            // auth_token and alipay_user_id are sent exactly as the caller supplied them.
            bizContent.put("auth_token", getAuthNoRequest.getAuth_token());
            bizContent.put("alipay_user_id", getAuthNoRequest.getAlipay_user_id());
            // Each call draws a fresh number from the snowflake worker, sent as a decimal string.
            bizContent.put("req_biz_no", String.valueOf(snowflakeIdWorker.nextId()));
            bizContent.put("org_app_id", ybConfigEntity.getOrgAppId());
            // ins_code is a fixed constant, while the org app id and insurance code come from the
            // organization's insurance configuration.
            bizContent.put("ins_code", "NATHSA");
            bizContent.put("org_code", ybConfigEntity.getInsuranceCode());
            // Removes every CR, LF or CRLF and then trims, e.g. "AB\r\nCD " becomes "ABCD"; a null
            // certificate code throws NullPointerException, which ends in the generic query error.
            bizContent.put("org_chnl_crtf_code", ybConfigEntity.getOrgChnlCrtfCod().replaceAll("\\r\\n|\\r|\\n", "").trim());
            bizContent.put("ol_biz_type_code", ybAliConfigEntrty.getBiztype());
            bizContent.put("call_url", getAuthNoRequest.getCall_url());
            // 系统服务商ID
            JSONObject extendParams = new JSONObject();
            extendParams.put("sys_service_provider_id", "");
            bizContent.put("extend_params", extendParams);
            // fastjson drops null-valued entries by default when serializing, so a missing
            // call_url is simply absent from the sent JSON.
            request.setBizContent(JSONObject.toJSONString(bizContent));
            log.info("国家医保局线上业务身份核验信息授权查询入参：" + JSONObject.toJSONString(bizContent));
            // The user's access token from the exchange authorizes this query; the response is
            // logged in full before the success check.
            AlipayCommerceMedicalAuthinfoAuthQueryResponse response = alipayClient.execute(request, responseResultResponse.getBody().getAccessToken());
            log.info("国家医保局线上业务身份核验信息授权查询出参：" + JSONObject.toJSONString(response));
            if (!response.isSuccess()) {
                return ResultResponse.error(response.getSubMsg());
            }
            // If Alipay reports success but returns no data, the next line throws and the caller
            // gets the generic query error.
            MedicalNationalPayAuthInfo medicalNationalPayAuthInfo = response.getData();
            aliPayGetAuthNoResponse.setOpenapiAppId(medicalNationalPayAuthInfo.getOpenapiAppId());
            aliPayGetAuthNoResponse.setReqBizNo(medicalNationalPayAuthInfo.getReqBizNo());
            aliPayGetAuthNoResponse.setAuthUrl(medicalNationalPayAuthInfo.getAuthUrl());
            aliPayGetAuthNoResponse.setAuthStas(medicalNationalPayAuthInfo.getAuthStas());
            aliPayGetAuthNoResponse.setAuthTime(medicalNationalPayAuthInfo.getAuthTime());
            aliPayGetAuthNoResponse.setPayAuthNo(medicalNationalPayAuthInfo.getPayAuthNo());
            aliPayGetAuthNoResponse.setAuthNo(medicalNationalPayAuthInfo.getAuthNo());
            aliPayGetAuthNoResponse.setMedicalCardInstId(medicalNationalPayAuthInfo.getMedicalCardInstId());
            aliPayGetAuthNoResponse.setMedicalCardId(medicalNationalPayAuthInfo.getMedicalCardId());
            // Only the two authorization numbers are stored; the insert runs after Alipay has
            // answered, so an insert failure reports the whole query as failed.
            AuthNoEntity authNoEntity = new AuthNoEntity();
            authNoEntity.setAuthNo(medicalNationalPayAuthInfo.getAuthNo());
            authNoEntity.setPayAuthNo(medicalNationalPayAuthInfo.getPayAuthNo());
            authNoMapper.insert(authNoEntity);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("国家医保局线上业务身份核验信息授权查询异常");
            return ResultResponse.error("国家医保局线上业务身份核验信息授权查询异常");
        }
        return ResultResponse.success(aliPayGetAuthNoResponse);
    }

    /**
     * 支付宝最终下单接口
     *
     * @param aliPayCreateOrderRequest
     * @return
     */
    @Override
    public ResultResponse<String> alipayTradeAppPay(AliPayCreateOrderRequest aliPayCreateOrderRequest) {
        // Builds the signed app-pay order string; replaced by the SDK result on the success path.
        AlipayTradeAppPayResponse response = new AlipayTradeAppPayResponse();
        try {
            ResultResponse<YbAliConfigEntrty> ybAliConfigResponse = getAliConfig(aliPayCreateOrderRequest.getOrganCode());
            if (ybAliConfigResponse.getCode().equals("0")) {
                return ResultResponse.error(ybAliConfigResponse.getMessage());
            }
            YbAliConfigEntrty ybAliConfigEntrty = ybAliConfigResponse.getBody();
            AlipayClient alipayClient = AlipayClientUtil.getInstance(ybAliConfigEntrty.getAppId(),
                    ybAliConfigEntrty.getPrivateKey(), ybAliConfigEntrty.getAliPublicKey());
            AlipayTradeAppPayRequest request = new AlipayTradeAppPayRequest();
            JSONObject bizContent = new JSONObject();
            bizContent.put("out_trade_no", aliPayCreateOrderRequest.getOut_trade_no());
            // The amount is sent as the string form of the caller's value rather than as a JSON
            // number.
            bizContent.put("total_amount", String.valueOf(aliPayCreateOrderRequest.getTotal_amount()));
            bizContent.put("subject", aliPayCreateOrderRequest.getSubject());
            bizContent.put("product_code", aliPayCreateOrderRequest.getProduct_code());
            bizContent.put("time_expire", aliPayCreateOrderRequest.getTime_expire());
            JSONObject extendParams = new JSONObject();
            // getExtend_params and getMedical_request_ext must be non-null; otherwise a
            // NullPointerException ends in the generic ordering error.
            extendParams.put("IS_INSURANCE_PAY", aliPayCreateOrderRequest.getExtend_params().getIsInsurancePay());
            extendParams.put("medical_card_inst_id", aliPayCreateOrderRequest.getExtend_params().getMedical_card_inst_id());
            extendParams.put("medical_card_id", aliPayCreateOrderRequest.getExtend_params().getMedical_card_id());
            JSONObject medicalRequestContent = new JSONObject();
            //先按空传递过去
            extendParams.put("medical_request_content", JSONObject.toJSONString(medicalRequestContent));
            JSONObject medicalRequestExt = new JSONObject();
            medicalRequestExt.put("gmt_out_create", aliPayCreateOrderRequest.getExtend_params().getMedical_request_ext().getGmt_out_create());
            medicalRequestExt.put("out_trade_no", aliPayCreateOrderRequest.getExtend_params().getMedical_request_ext().getOut_trade_no());
            medicalRequestExt.put("serial_no", aliPayCreateOrderRequest.getExtend_params().getMedical_request_ext().getSerial_no());
            medicalRequestExt.put("bill_no", aliPayCreateOrderRequest.getExtend_params().getMedical_request_ext().getBill_no());
            medicalRequestExt.put("industry", aliPayCreateOrderRequest.getExtend_params().getMedical_request_ext().getIndustry());
            // org_no and org_name come from the organization's Alipay config, not from the
            // caller's request.
            medicalRequestExt.put("org_no", ybAliConfigEntrty.getAliOrgCodg());
            medicalRequestExt.put("org_name", ybAliConfigEntrty.getOrganName());
            medicalRequestExt.put("pay_auth_no", aliPayCreateOrderRequest.getExtend_params().getMedical_request_ext().getPay_auth_no());
            medicalRequestExt.put("chinfo", aliPayCreateOrderRequest.getExtend_params().getMedical_request_ext().getChinfo());
            medicalRequestExt.put("scene", aliPayCreateOrderRequest.getExtend_params().getMedical_request_ext().getScene());
            medicalRequestExt.put("insurance_pay_scene", aliPayCreateOrderRequest.getExtend_params().getMedical_request_ext().getInsurance_pay_scene());
            medicalRequestExt.put("payment_city_code", aliPayCreateOrderRequest.getExtend_params().getMedical_request_ext().getPayment_city_code());
            extendParams.put("medical_request_ext", JSONObject.toJSONString(medicalRequestExt));
            bizContent.put("extend_params", extendParams);
            // The notify URL is set on the request itself, outside biz_content, and is where
            // Alipay sends the asynchronous payment result.
            request.setNotifyUrl(aliPayCreateOrderRequest.getNotifyUrl());
            request.setBizContent(JSONObject.toJSONString(bizContent));
            log.info("支付宝最终下单入参：" + JSONObject.toJSONString(bizContent));
            log.info("支付宝最终下单入参request：" + JSONObject.toJSONString(request));
            // sdkExecute signs the request locally and returns the order string in the body
            // without calling the gateway; the app hands this string to the Alipay client to pay.
            response = alipayClient.sdkExecute(request);
            if (!response.isSuccess()) {
                return ResultResponse.error(response.getSubMsg());
            }
            log.info("支付宝最终下单出参：" + JSONObject.toJSONString(response));
            // The order is saved only after signing succeeds, together with the signed string; a
            // failed insert returns the generic error, and the signed string is not returned.
            ydMedicalDataBaseService.insetYbAliPayOrderInfo(aliPayCreateOrderRequest, response.getBody(), ybAliConfigEntrty);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("支付宝下单异常");
            return ResultResponse.error("支付宝下单异常");
        }
        // The body is the signed order string, not a payment result; payment status must be read
        // through the query or the notify callback.
        return ResultResponse.success(response.getBody());
    }

    /**
     * 查询支付宝订单状态
     *
     * @param aliPayQueryRequesy
     * @return
     */
    @Override
    public ResultResponse<AlipayTradeQueryResponse> queryAliPayOrderState(AliPayQueryRequest aliPayQueryRequesy) {
        // The SDK response is returned whole; the empty instance is replaced on success, and every
        // error path returns before reaching it.
        AlipayTradeQueryResponse response = new AlipayTradeQueryResponse();
        try {
            ResultResponse<YbAliConfigEntrty> ybAliConfigResponse = getAliConfig(aliPayQueryRequesy.getOrganCode());
            if (ybAliConfigResponse.getCode().equals("0")) {
                return ResultResponse.error(ybAliConfigResponse.getMessage());
            }
            YbAliConfigEntrty ybAliConfigEntrty = ybAliConfigResponse.getBody();
            AlipayClient alipayClient = AlipayClientUtil.getInstance(ybAliConfigEntrty.getAppId(),
                    ybAliConfigEntrty.getPrivateKey(), ybAliConfigEntrty.getAliPublicKey());
            AlipayTradeQueryRequest request = new AlipayTradeQueryRequest();
            JSONObject bizContent = new JSONObject();
            // Either number identifies the trade; since fastjson drops nulls, the caller may send
            // just one of them.
            bizContent.put("out_trade_no", aliPayQueryRequesy.getOut_trade_no());
            bizContent.put("trade_no", aliPayQueryRequesy.getTrade_no());

            log.info("支付宝查询支付状态最终入参：" + JSONObject.toJSONString(bizContent));
            request.setBizContent(bizContent.toString());
            // Calls the gateway; the full response, including trade status fields, is logged and
            // handed back unchanged.
            response = alipayClient.execute(request);
            log.info("支付宝查询支付状态最终出参：" + JSONObject.toJSONString(response));
            if (!response.isSuccess()) {
                return ResultResponse.error(response.getSubMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.info("查询支付宝订单异常");
            return ResultResponse.error("查询支付宝订单异常");
        }
        return ResultResponse.success(response);
    }


    /**
     * 支付宝关闭订单
     *
     * @param payOrderCloseRequest
     * @return
     */
    @Override
    public ResultResponse<AliPayOrderCloseResponse> closeAliPayOrder(AliPayOrderCloseRequest payOrderCloseRequest) {
        // Closes by Alipay trade_no alone; only the two identifiers from the response are copied
        // into the result.
        AliPayOrderCloseResponse aliPayOrderCloseResponse = new AliPayOrderCloseResponse();
        try {
            ResultResponse<YbAliConfigEntrty> ybAliConfigResponse = getAliConfig(payOrderCloseRequest.getOrganCode());
            if (ybAliConfigResponse.getCode().equals("0")) {
                return ResultResponse.error(ybAliConfigResponse.getMessage());
            }
            YbAliConfigEntrty ybAliConfigEntrty = ybAliConfigResponse.getBody();
            AlipayClient alipayClient = AlipayClientUtil.getInstance(ybAliConfigEntrty.getAppId(),
                    ybAliConfigEntrty.getPrivateKey(), ybAliConfigEntrty.getAliPublicKey());
            AlipayTradeCloseRequest request = new AlipayTradeCloseRequest();
            JSONObject bizContent = new JSONObject();
            bizContent.put("trade_no", payOrderCloseRequest.getTrade_no());
            request.setBizContent(bizContent.toString());
            // A trade Alipay refuses to close arrives as isSuccess false, and its subMsg becomes
            // the error message.
            AlipayTradeCloseResponse response = alipayClient.execute(request);
            if (!response.isSuccess()) {
                return ResultResponse.error(response.getSubMsg());
            }
            aliPayOrderCloseResponse.setTradeNo(response.getTradeNo());
            aliPayOrderCloseResponse.setOutTradeNo(response.getOutTradeNo());
        } catch (Exception e) {
            e.printStackTrace();
            log.info("关闭支付宝订单异常");
            return ResultResponse.error("关闭支付宝订单异常");
        }
        return ResultResponse.success(aliPayOrderCloseResponse);
    }

    /**
     * 支付宝退款
     *
     * @param aliPayRefuntRequest
     * @return
     */
    @Override
    public ResultResponse<AliPayRefuntResponse> refuntAliPayOrder(AliPayRefuntRequest aliPayRefuntRequest) {
        AliPayRefuntResponse aliPayRefuntResponse = new AliPayRefuntResponse();
        // Placeholder only: every path that reaches the final return overwrites it in the switch,
        // whose default branch covers unmatched statuses.
        ResultResponse<AliPayRefuntResponse> resultResponse = new ResultResponse<>();
        try {
            ResultResponse<YbAliConfigEntrty> ybAliConfigResponse = getAliConfig(aliPayRefuntRequest.getOrganCode());
            if (ybAliConfigResponse.getCode().equals("0")) {
                return ResultResponse.error(ybAliConfigResponse.getMessage());
            }
            YbAliConfigEntrty ybAliConfigEntrty = ybAliConfigResponse.getBody();
            // The refund uses its own client on the alipay.gateway setting, with JSON format, UTF-8
            // charset and RSA2 signing, instead of the shared client helper.
            AlipayClient alipayClient = new DefaultAlipayClient(gateway, ybAliConfigEntrty.getAppId(), ybAliConfigEntrty.getPrivateKey(), "json", "utf-8", ybAliConfigEntrty.getAliPublicKey(), "RSA2");
            // A typed BizContent object is used here instead of a JSONObject and serialized by
            // fastjson from its fields.
            BizContent bizContent = new BizContent();
            bizContent.setTrade_no(aliPayRefuntRequest.getTrade_no());
            bizContent.setRefund_reason(aliPayRefuntRequest.getRefund_reason());
            // The refund amount is passed through unchanged; out_request_no identifies this refund
            // request within the trade and is what the refund query looks up.
            bizContent.setRefund_amount(aliPayRefuntRequest.getRefund_amount());
            bizContent.setOut_trade_no(aliPayRefuntRequest.getOut_trade_no());
            bizContent.setOut_request_no(aliPayRefuntRequest.getOut_request_no());
            BizContent.ExtendParams extendParams = new BizContent.ExtendParams();
            // getExtend_params must be non-null, or a NullPointerException ends in the generic
            // refund error.
            extendParams.setCancel_bill_no(aliPayRefuntRequest.getExtend_params().getCancel_bill_nol());
            extendParams.setCancel_serial_no(aliPayRefuntRequest.getExtend_params().getCancel_serial_no());
            // A blank designated asset falls back to "INNER_ASSET"; for example, null or "" sends
            // INNER_ASSET, while any non-blank value is forwarded as given.
            if (StringUtils.isBlank(aliPayRefuntRequest.getExtend_params().getDESIGNATED_REFUND_ASSET())) {
                extendParams.setDESIGNATED_REFUND_ASSET("INNER_ASSET");
            } else {
                extendParams.setDESIGNATED_REFUND_ASSET(aliPayRefuntRequest.getExtend_params().getDESIGNATED_REFUND_ASSET());
            }
            bizContent.setExtend_params(extendParams);
            AlipayTradeRefundApplyRequest request = new AlipayTradeRefundApplyRequest();
            request.setBizContent(JSON.toJSONString(bizContent));
            log.info("支付宝退款最终入参：" + JSONObject.toJSONString(request));
            // Calls the gateway with the refund client built above; request and response are both
            // logged in full.
            AlipayTradeRefundApplyResponse response = alipayClient.execute(request);
            log.info("支付宝退款最终出参：" + JSONObject.toJSONString(response));
            if (!response.isSuccess()) {
                return ResultResponse.error(response.getSubMsg());
            }
            // Copied before the status check so the success branch can return them; error branches
            // return only a message.
            aliPayRefuntResponse.setTradeNo(response.getTradeNo());
            aliPayRefuntResponse.setOutTradeNo(response.getOutTradeNo());
            aliPayRefuntResponse.setOutRequestNo(response.getOutRequestNo());
            aliPayRefuntResponse.setRefundAmount(response.getRefundAmount());
            aliPayRefuntResponse.setRefundStatus(response.getRefundStatus());
            /**
             * 根据支付宝的返回信息做反馈
             */
            switch (aliPayRefuntResponse.getRefundStatus()) {
                case "REFUND_SUCCESS":
                case "REFUND_PROCESSING":
                    resultResponse = ResultResponse.success(aliPayRefuntResponse);
                    break;
                case "REFUND_FAIL":
                    resultResponse = ResultResponse.error("退款失败");
                    break;
                default:
                    resultResponse = ResultResponse.error("退款状态未知");
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            log.info("支付宝退款异常");
            return ResultResponse.error("支付宝退款异常");
        }
        return resultResponse;
    }

    /**
     * 查询退款支付宝订单
     *
     * @param aliPayRefuntQueryRequest
     * @return
     */
    @Override
    public ResultResponse<AlipayTradeFastpayRefundQueryResponse> queryRefuntAliPayOrder(AliPayRefuntQueryRequest aliPayRefuntQueryRequest) {
        // Returns the SDK response whole; the empty instance is replaced on success, and error
        // paths return before it.
        AlipayTradeFastpayRefundQueryResponse response = new AlipayTradeFastpayRefundQueryResponse();
        try {
            ResultResponse<YbAliConfigEntrty> ybAliConfigResponse = getAliConfig(aliPayRefuntQueryRequest.getOrganCode());
            if (ybAliConfigResponse.getCode().equals("0")) {
                return ResultResponse.error(ybAliConfigResponse.getMessage());
            }
            YbAliConfigEntrty ybAliConfigEntrty = ybAliConfigResponse.getBody();
            AlipayClient alipayClient = AlipayClientUtil.getInstance(ybAliConfigEntrty.getAppId(),
                    ybAliConfigEntrty.getPrivateKey(), ybAliConfigEntrty.getAliPublicKey());
            AlipayTradeFastpayRefundQueryRequest request = new AlipayTradeFastpayRefundQueryRequest();
            JSONObject bizContent = new JSONObject();
            // The refund is located by Alipay trade_no together with the out_request_no used when
            // the refund was applied.
            bizContent.put("trade_no", aliPayRefuntQueryRequest.getTrade_no());
            bizContent.put("out_request_no", aliPayRefuntQueryRequest.getOut_request_no());
            request.setBizContent(bizContent.toString());
            // A query Alipay rejects comes back as isSuccess false and is returned as its subMsg;
            // otherwise the raw response, with refund details, goes to the caller.
            response = alipayClient.execute(request);
            if (!response.isSuccess()) {
                return ResultResponse.error(response.getSubMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.info("支付宝退款查询异常");
            return ResultResponse.error("支付宝退款查询异常");
        }
        return ResultResponse.success(response);
    }
}
