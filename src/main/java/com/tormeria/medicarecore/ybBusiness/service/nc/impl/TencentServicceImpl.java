/*
 * Connects hospital requests to a remote medical-insurance payment gateway, keyed by organ code.
 * Each public method first loads the per-organ configuration row through the config mapper, then
 * fills credentials into the request and calls out over HTTP. The pay-auth lookup signs a JSON
 * body with partner headers and stores the returned data. The order, query, refund, close and
 * bill-download calls share one sequence: fetch a fresh access token, flatten the request into a
 * map, sign it with the pay key, send it as XML and map the XML reply back onto a response type.
 * Querying an order also hands a paid result to a background pool, which builds and stores a bill
 * record.
 */
package com.tormeria.medicarecore.ybBusiness.service.nc.impl;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.tormeria.framework.utils.MD5Utils;
import com.tormeria.medicarecore.util.tool.SigNayureUtil;
import com.tormeria.medicarecore.util.tool.StringUtils;
import com.tormeria.medicarecore.util.tool.wx.WXPayUtil;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbMoveUploadInfoEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbTencentConfigResponse;
import com.tormeria.medicarecore.ybBusiness.domain.entity.YbBillInfoEntity;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.GetTokenRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.QueryMedicalSettlementOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.QueryOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RefundRequestContent;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RequestContent;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.TencentCloseOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.TencentCreadOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.TencentQueryRefundRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.TencentRefundRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.TencentbilldownloadRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.UserQueryRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.BaseMoveResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.GetTokenResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.QueryMedicalSettlementOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.QueryOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.TencentCloseOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.TencentCreadOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.TencentQueryRefundResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.TencentRefundResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.TencentbilldownloadResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.UserQueryResponse;
import com.tormeria.medicarecore.ybBusiness.mapper.YbTencentConfigMapper;
import com.tormeria.medicarecore.ybBusiness.service.databsase.YdMedicalDataBaseService;
import com.tormeria.medicarecore.ybBusiness.service.hisfront.MedicalHisFrontService;
import com.tormeria.medicarecore.ybBusiness.service.nc.MedicalBusinessService;
import com.tormeria.medicarecore.ybBusiness.service.nc.TencentServicce;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring singleton, so the injected collaborators and the executor are shared by every concurrent
 * call; no method keeps per-request data in fields, so each request's state lives only in locals
 * and the request object passed in.
 */
@Service
public class TencentServicceImpl implements TencentServicce {

    private static final Logger log = LoggerFactory.getLogger(TencentServicceImpl.class);
                                                                            
    @Autowired
    private MedicalBusinessService medicalBusinessService;

    @Autowired
    private YbTencentConfigMapper ybTencentConfigMapper;

    @Autowired
    private MedicalHisFrontService medicalHisFrontService;

    /**
     * Cached pool shared across all calls: it creates threads on demand and reuses idle ones. It
     * is used only by tencentQueryOrder to save bill records after the reply has been built.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    @Autowired
    private YdMedicalDataBaseService ydMedicalDataBaseService;

    private final static String URL = "https://med-biz.wecity.qq.com/api/mipuserquery/userQuery/";

    /**
     * Base address read from the wx.url property; every token request and every payment endpoint
     * below is built by appending a path to it, so it must not end with a slash.
     */
    @Value("${wx.url}")
    private String WXURL;

    /**
     * Returns the configuration row for one organ code. A missing row and a query failure give two
     * different error messages, and only a found row is wrapped as success.
     */
    @Override
    public ResultResponse<YbTencentConfigResponse> getTencentConfig(String organCode){
        YbTencentConfigResponse ybTencentConfigResponse = new YbTencentConfigResponse();
        try {
            // MyBatis-Plus selectOne expects at most one matching row; if several rows share the
            // organ code it throws, which lands in the catch below as the exception message.
            ybTencentConfigResponse = ybTencentConfigMapper.selectOne(new QueryWrapper<YbTencentConfigResponse>()
                    .eq("organ_code",organCode));
            if(Objects.isNull(ybTencentConfigResponse)){
                return ResultResponse.error("获取医保配置信息失败");
            }
        }catch (Exception e){
            e.printStackTrace();
            return ResultResponse.error("获取医保配置信息异常");
        }
        return ResultResponse.success(ybTencentConfigResponse);
    }

    /**
     * Looks up the payer's authorization with a JSON POST signed by partner headers, then stores
     * the reply. The stored record is written only when the remote code is "0".
     */
    @Override
    public ResultResponse<UserQueryResponse> userQuery(UserQueryRequest userQueryRequest) {
        UserQueryResponse userQueryResponse = new UserQueryResponse();
        try{
            YbTencentConfigResponse ybTencentConfigResponse = ybTencentConfigMapper.selectOne(new QueryWrapper<YbTencentConfigResponse>()
                    .eq("organ_code",userQueryRequest.getOrganCode()));
            if(Objects.isNull(ybTencentConfigResponse)){
                return ResultResponse.error("获取医保配置信息失败");
            }
            String partnerSecret = ybTencentConfigResponse.getPartnerSecret();
            String partnerId = ybTencentConfigResponse.getPartnerId();
            //计算时间戳
            String timestamp = Long.toString(System.currentTimeMillis());
            // The signature covers secret, partner id and timestamp together; changing any header
            // value after this line without re-signing would make the remote side reject the
            // request.
            String signature = SigNayureUtil.createSignature(partnerSecret, partnerId, timestamp);
            // 每次请求流水号不能一样
            String requestId = UUID.randomUUID().toString().replaceAll("-","");
            log.info("腾讯授权查询接口最终入参：{}", JSONObject.toJSONString(userQueryRequest));
            // The endpoint comes from the configured base address with the partner id appended, so
            // each organ can point at its own address.
            String url = ybTencentConfigResponse.getTencentUrl() + ybTencentConfigResponse.getPartnerId();
            log.info("请求腾讯免密授权地址:{}",url);
            // Hutool builds and runs the POST synchronously; body() returns the response text,
            // which is then checked for emptiness before parsing.
            String result = HttpRequest.post(url)
                    .body(JSONObject.toJSONString(userQueryRequest))
                    .header("Content-Type", "application/json")
                    .header("god-portal-timestamp", timestamp)
                    .header("god-portal-signature", signature)
                    .header("god-portal-request-id", requestId)
                    .execute()
                    .body();
            log.info("腾讯授权查询接口最终出参：{}", result);
            // An empty or null body becomes an error here, before parsing, so parseObject never
            // sees blank input.
            if(StringUtils.isEmpty(result)){
                return ResultResponse.error("腾讯授权查询失败");
            }
            userQueryResponse = JSONObject.parseObject(result, UserQueryResponse.class);

            // Only the string "0" counts as success; any other code, including a missing one,
            // returns the remote message as the error text.
            if(!"0".equals(userQueryResponse.getCode())){
                return ResultResponse.error(userQueryResponse.getMessage());
            }
        }catch (Exception e){
            e.printStackTrace();
            return ResultResponse.error("腾讯授权查询失败");
        }
        //保存腾讯回传的免密信息
        ydMedicalDataBaseService.insetPayAuthNoInfo(userQueryRequest,userQueryResponse);
        return ResultResponse.success(userQueryResponse);
    }

    /**
     * Fetches an access token using the app id and secret supplied by the caller. There is no try
     * block, so HTTP or parse failures propagate. Whatever the parsed body contains, including an
     * error reply without access_token, is wrapped as success.
     */
    @Override
    public ResultResponse<GetTokenResponse> gettoken(GetTokenRequest getTokenRequest) {
        String url = WXURL + "/cgi-bin/token?grant_type=client_credential&appid="
                .concat(getTokenRequest.getAgentappid())
                .concat("&secret=")
                .concat(getTokenRequest.getAgentsecret());
        String result = HttpRequest.get(url)
                .execute()
                .body();
        GetTokenResponse getTokenResponse = JSONObject.parseObject(result,GetTokenResponse.class);
        return ResultResponse.success(getTokenResponse);
    }

    /**
     * Places a payment order: fills the merchant and hospital fields from the organ's
     * configuration, hashes the card number, signs the flattened fields and posts them as XML with
     * a fresh access token.
     */
    @Override
    public ResultResponse<TencentCreadOrderResponse> tencentCreateOrder(TencentCreadOrderRequest tencentCreadOrderRequest) {
        log.info("前端入参:{}",JSONObject.toJSONString(tencentCreadOrderRequest));
        // 按机构编码查询生成订单所需的配置信息
        YbTencentConfigResponse ybTencentConfigResponse = ybTencentConfigMapper.selectOne(new QueryWrapper<YbTencentConfigResponse>()
                .eq("organ_code",tencentCreadOrderRequest.getOrganCode()));
        // The configuration lookup above sits outside the try block, so a database failure there
        // reaches the caller rather than the generic order error.
        if(Objects.isNull(ybTencentConfigResponse)){
            return ResultResponse.error("获取医保配置信息失败");
        }

        TencentCreadOrderResponse tencentCreadOrderResponse = new TencentCreadOrderResponse();
        try {
            // Every call requests a new access token with the configured app id and secret;
            // nothing caches the token between calls.
            String url = WXURL + "/cgi-bin/token?grant_type=client_credential&appid="
                    .concat(ybTencentConfigResponse.getAppId())
                    .concat("&secret=")
                    .concat(ybTencentConfigResponse.getAppSecret());
            String result = HttpRequest.get(url)
                    .execute()
                    .body();
            GetTokenResponse getTokenResponse = JSONObject.parseObject(result,GetTokenResponse.class);

            // These setters run before flattening so the configured values become part of the
            // signed field set; setting them after object2Map would leave them out of the map and
            // the signature.
            tencentCreadOrderRequest.setMch_id(ybTencentConfigResponse.getMerchantNo());
            tencentCreadOrderRequest.setAppid(ybTencentConfigResponse.getAppId());
            tencentCreadOrderRequest.setOrg_no(ybTencentConfigResponse.getTencentOrgCodg());
            // The client IP field is set to a fixed literal rather than taken from the incoming
            // request.
            tencentCreadOrderRequest.setSpbill_create_ip("203.0.113.10");
            tencentCreadOrderRequest.setHospital_name(ybTencentConfigResponse.getOrganName());
            tencentCreadOrderRequest.setChannel_no(ybTencentConfigResponse.getChannel());
            tencentCreadOrderRequest.setCity_id(ybTencentConfigResponse.getCitycOde());

            // 将请求参数对象转为有序map
            Map<String, String> sortedMap = WXPayUtil.object2Map(tencentCreadOrderRequest);
            // organCode only selects the configuration row, so it is dropped from the map and
            // therefore from both the signature and the XML sent out.
            sortedMap.remove("organCode");

            // The card number is upper-cased before hashing and the hex digest is upper-cased
            // after, so a number ending in a lowercase x gives the same value as one ending in X.
            // A request without user_card_no fails here and falls into the catch.
            String userCardNo = sortedMap.get("user_card_no").toUpperCase(Locale.ROOT);
            String userCardNoMD5 = MD5Utils.string2MD5(userCardNo);
            sortedMap.put("user_card_no",userCardNoMD5.toUpperCase(Locale.ROOT));


            // The nested request content replaces its map entry with its JSON text before signing,
            // so the signature and the XML both carry it as one string value.
            RequestContent request_content = tencentCreadOrderRequest.getRequest_content();
                    sortedMap.put("request_content", JSONObject.toJSONString(request_content));
            // 生成签名
            String sign = WXPayUtil.generateSignature(sortedMap,ybTencentConfigResponse.getPayKey());

            // 直接插入到已按字典排序的map中，让工具类自动排序签名
            sortedMap.put("sign", sign);
            // The logged map includes the sign value, which is put in only after generateSignature
            // so the signature is never computed over itself.
            log.info("添加签名sign后的map:{}",JSONObject.toJSONString(sortedMap));

            // 转成xml
            String requestXml = WXPayUtil.mapToXml(sortedMap);
            // The XML string is logged through toJSONString, so it appears quoted and escaped in
            // the log.
            log.info("转换后的XML:{}",JSONObject.toJSONString(requestXml));
            // The access token travels as a query parameter, while the signed XML goes in the POST
            // body.
            String urlCreate = WXURL + "/payinsurance/unifiedorder"
                    + "?access_token=" + getTokenResponse.getAccess_token();

            // 发送请求
            String resultCreate = HttpRequest.post(urlCreate)
                    .body(requestXml)
                    .execute()
                    .body();
            // The XML reply is parsed into a map and then round-tripped through JSON so that keys
            // matching field names fill the response object; unknown keys are dropped.
            Map<String,String> resutMap = WXPayUtil.xmlToMap(resultCreate);
            tencentCreadOrderResponse =  JSONObject.parseObject(JSON.toJSONString(resutMap),TencentCreadOrderResponse.class);
        }catch (Exception e){
            e.printStackTrace();
            return ResultResponse.error("微信医保下单异常");
        }
        return ResultResponse.success(tencentCreadOrderResponse);
    }

    /**
     * Queries an order's status with the same token, sign and XML sequence. It then schedules a
     * background task that, for a paid order of one specific organ code, builds and stores a bill
     * record; the reply is returned without waiting for that task.
     */
    @Override
    public ResultResponse<QueryOrderResponse> tencentQueryOrder(QueryOrderRequest queryOrderRequest) {
        YbTencentConfigResponse ybTencentConfigResponse = ybTencentConfigMapper.selectOne(new QueryWrapper<YbTencentConfigResponse>()
                .eq("organ_code",queryOrderRequest.getOrganCode()));
        if(Objects.isNull(ybTencentConfigResponse)){
            return ResultResponse.error("获取医保配置信息失败");
        }
        QueryOrderResponse queryOrderResponse = new QueryOrderResponse();
        try {
            String url = WXURL + "/cgi-bin/token?grant_type=client_credential&appid="
                    .concat(ybTencentConfigResponse.getAppId())
                    .concat("&secret=")
                    .concat(ybTencentConfigResponse.getAppSecret());
            String result = HttpRequest.get(url)
                    .execute()
                    .body();
            GetTokenResponse getTokenResponse = JSONObject.parseObject(result,GetTokenResponse.class);
            // Only appid and mch_id are filled from configuration here; every other query field
            // comes from the caller.
            queryOrderRequest.setAppid(ybTencentConfigResponse.getAppId());
            queryOrderRequest.setMch_id(ybTencentConfigResponse.getMerchantNo());
            // 将请求参数对象转为有序map
            Map<String, String> objectMap = WXPayUtil.object2Map(queryOrderRequest);
            // Removed before signing for the same reason as in order creation: it is an internal
            // routing key, not a field of the remote request.
            objectMap.remove("organCode");

            // 生成签名
            String sign = WXPayUtil.generateSignature(objectMap,ybTencentConfigResponse.getPayKey());
            // 直接插入到已按字典排序的map中，让工具类自动排序签名
            objectMap.put("sign", sign);

            // 转成xml
            String requestXml = WXPayUtil.mapToXml(objectMap);


            // Same token-in-query, XML-in-body POST as order creation, aimed at the order query
            // endpoint.
            String urlCreate = WXURL + "/payinsurance/queryorder"
                    + "?access_token=" + getTokenResponse.getAccess_token();
            // 发送请求
            String resultCreate = HttpRequest.post(urlCreate)
                    .body(requestXml)
                    .execute()
                    .body();

            // Parsing happens inside the try, so malformed XML returns the query error and the
            // background task below is never scheduled.
            Map<String,String> resutMap = WXPayUtil.xmlToMap(resultCreate);
            queryOrderResponse =  JSONObject.parseObject(JSON.toJSONString(resutMap),QueryOrderResponse.class);
            // queryOrderResponse is reassigned above, so it is not effectively final; this final
            // copy is what lets the anonymous Runnable capture it.
            final QueryOrderResponse tencentOrder = queryOrderResponse;
                    // execute returns at once. An exception inside run() never reaches the catch
                    // below or the caller; the pool thread's uncaught-exception handler prints it.
                    executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a pool thread after the caller already has its reply, reading
                        // the captured response and the original request.
                        log.info("进入异步保存医保账单信息：{}", JSONObject.toJSONString(tencentOrder));
                        // 医保订单已支付且为指定机构时，保存医保账单信息
                        if("PAYED".equals(tencentOrder.getInsurance_trade_status()) &&
                                "130188".equals(queryOrderRequest.getOrganCode())){
                            // The bill starts from the amounts in the order's response_content
                            // JSON and is then completed from the stored upload record and the
                            // settlement query.
                            YbBillInfoEntity ybBillInfoEntity = new YbBillInfoEntity();
                            // response_content is a JSON string inside the parsed reply; each
                            // amount key read below must be present, since a missing key throws on
                            // toString and ends the task.
                            JSONObject ybResponse = JSONObject.parseObject(tencentOrder.getResponse_content());
                            // Building BigDecimal from the text keeps the decimal exactly as sent,
                            // for example "12.50" stays 12.50 with scale 2 rather than passing
                            // through a double.
                            ybBillInfoEntity.setCashPayamt(new BigDecimal(ybResponse.get("ownPayAmt").toString()));
                            ybBillInfoEntity.setAcctPay(new BigDecimal(ybResponse.get("psnAcctPay").toString()));
                            ybBillInfoEntity.setFundPaySumamt(new BigDecimal(ybResponse.get("fundPay").toString()));
                            ybBillInfoEntity.setMedfeeSumamt(new BigDecimal(ybResponse.get("feeSumamt").toString()));
                            // The upload record saved for this order is looked up by the
                            // hospital's out trade number; it supplies the treatment, insurance
                            // and payment-token fields used below.
                            ResultResponse<YbMoveUploadInfoEntrty> ybMoveUploadInfoEntrtyResultResponse = ydMedicalDataBaseService.queryMoveUploadResultByOrderId(queryOrderRequest.getHosp_out_trade_no());
                            YbMoveUploadInfoEntrty ybMoveUploadInfoEntrty = ybMoveUploadInfoEntrtyResultResponse.getBody();
                            ybBillInfoEntity.setMdtrtId(ybMoveUploadInfoEntrty.getMdtrtId());
                            ybBillInfoEntity.setInsutype(ybMoveUploadInfoEntrty.getInsutype());
                            ybBillInfoEntity.setYbTcarea(ybMoveUploadInfoEntrty.getInsuCode());
                            // Insurance code "369900" maps to pact code "2"; every other code,
                            // including null, maps to "1".
                            if("369900".equals(ybMoveUploadInfoEntrty.getInsuCode())){
                                ybBillInfoEntity.setPactCode("2");
                            }else {
                                ybBillInfoEntity.setPactCode("1");
                            }
                            // The settlement query is keyed by the upload record's org, identity
                            // and pay-order fields plus the request's organ code.
                            QueryMedicalSettlementOrderRequest param = new QueryMedicalSettlementOrderRequest();
                            param.setOrgCodg(ybMoveUploadInfoEntrty.getOrgCodg());
                            param.setIdNo(ybMoveUploadInfoEntrty.getIdNo());
                            param.setIdType(ybMoveUploadInfoEntrty.getIdType());
                            param.setPayToken(ybMoveUploadInfoEntrty.getPayToken());
                            param.setPayOrdId(ybMoveUploadInfoEntrty.getPayOrdId());
                            param.setOrganCode(queryOrderRequest.getOrganCode());
                            param.setUserName(ybMoveUploadInfoEntrty.getUserName());
                            ResultResponse<BaseMoveResponse<QueryMedicalSettlementOrderResponse>> responseResultResponse = medicalBusinessService.queryMedicalSettlementOrder(param);
                            // Only result code "1" continues; any other code ends the task quietly
                            // with no bill saved.
                            if(!"1".equals(responseResultResponse.getCode())){
                                return;
                            }
                            // extData is JSON text whose setlinfo member is itself parsed again as
                            // an object, so the clearing and settlement ids below come from that
                            // inner object.
                            String extData = responseResultResponse.getBody().getData().getExtData();
                            JSONObject extJsonData = JSONObject.parseObject(JSONObject.parseObject(extData).get("setlinfo").toString());
                            // These three flags are fixed at "0" for every bill saved by this
                            // path.
                            ybBillInfoEntity.setYbRemote("0");
                            ybBillInfoEntity.setInvoiceDtime(tencentOrder.getGmt_out_create());
                            ybBillInfoEntity.setRefdSetlFlag("0");
                            ybBillInfoEntity.setClrOptins(extJsonData.get("clrOptins").toString());
                            ybBillInfoEntity.setClrWay(extJsonData.get("clrWay").toString());
                            ybBillInfoEntity.setSetlId(extJsonData.get("setlId").toString());
                            ybBillInfoEntity.setPsnNo(extJsonData.get("psnNo").toString());
                            ybBillInfoEntity.setClrType(extJsonData.get("clrType").toString());
                            // Checks whether a bill already exists for this organ before writing.
                            ResultResponse<YbBillInfoEntity>  hasBillInfo = medicalHisFrontService.queryBillInfo(queryOrderRequest.getOrganCode(), ybBillInfoEntity);
                            log.info("查询账单信息出参：{}",JSONObject.toJSONString(hasBillInfo));
                            // Inserts only when the lookup did not return code "1" with a body, so
                            // a repeated query of the same paid order does not add another row as
                            // long as queryBillInfo finds the earlier one.
                            if(!"1".equals(hasBillInfo.getCode()) || Objects.isNull(hasBillInfo.getBody())){
                                log.info("保存医保账单信息：{}",JSONObject.toJSONString(ybBillInfoEntity));
                                medicalHisFrontService.insertBillInfo(queryOrderRequest.getOrganCode(),ybBillInfoEntity);
                            }

                        }
                    }
                });
        }catch (Exception e){
            e.printStackTrace();
            return ResultResponse.error("微信查询医保订单异常");
        }
        return ResultResponse.success(queryOrderResponse);
    }

    /**
     * Requests a refund with the same token, sign and XML sequence; appid and mch_id are set
     * before the try, so they are filled in even if the token call later fails.
     */
    @Override
    public ResultResponse<TencentRefundResponse> tencentRefund(TencentRefundRequest tencentRefundRequest) {
        YbTencentConfigResponse ybTencentConfigResponse = ybTencentConfigMapper.selectOne(new QueryWrapper<YbTencentConfigResponse>()
                .eq("organ_code",tencentRefundRequest.getOrganCode()));
        if(Objects.isNull(ybTencentConfigResponse)){
            return ResultResponse.error("获取医保配置信息失败");
        }
        log.info("ybTencentConfigResponse{}", tencentRefundRequest.getOrganCode());
        // These are set before object2Map so they are among the signed fields.
        tencentRefundRequest.setAppid(ybTencentConfigResponse.getAppId());
        tencentRefundRequest.setMch_id(ybTencentConfigResponse.getMerchantNo());

        TencentRefundResponse tencentRefundResponse = new TencentRefundResponse();
        try {
            // The parentheses nest differently from the other methods, but string concatenation is
            // associative, so the resulting address is the same.
            String url = WXURL + "/cgi-bin/token?grant_type=client_credential&appid="
                    .concat(ybTencentConfigResponse.getAppId()
                            .concat("&secret=")
                            .concat(ybTencentConfigResponse.getAppSecret()));
            String result = HttpRequest.get(url)
                    .execute()
                    .body();
            GetTokenResponse getTokenResponse = JSONObject.parseObject(result,GetTokenResponse.class);
            // 将请求参数对象转为有序map
            Map<String, String> objectMap = WXPayUtil.object2Map(tencentRefundRequest);
            objectMap.remove("organCode");
            // As with order creation, the nested refund content is flattened to JSON text before
            // signing so the signature covers exactly the string that is sent.
            RefundRequestContent request_content = tencentRefundRequest.getRequest_content();
            objectMap.put("request_content", JSONObject.toJSONString(request_content));
            // 生成签名
            String sign = WXPayUtil.generateSignature(objectMap,ybTencentConfigResponse.getPayKey());
            // 直接插入到已按字典排序的map中，让工具类自动排序签名
            objectMap.put("sign", sign);

            // 转成xml
            String requestXml = WXPayUtil.mapToXml(objectMap);
            // The logged XML includes the computed sign, which helps when comparing a rejected
            // request with the remote side's view.
            log.info("腾讯退款接口原始入参：{}",requestXml);
            String urlCreate = WXURL + "/payinsurance/refund"
                    + "?access_token=" + getTokenResponse.getAccess_token();
            // 发送请求
            String resultRefund = HttpRequest.post(urlCreate)
                    .body(requestXml)
                    .execute()
                    .body();
            log.info("腾讯退款接口原始出参：{}",resultRefund);
            // The raw reply is logged before parsing, so a body that fails XML parsing is still
            // visible in the log ahead of the error result.
            Map<String,String> resutMap = WXPayUtil.xmlToMap(resultRefund);
            tencentRefundResponse =  JSONObject.parseObject(JSON.toJSONString(resutMap),TencentRefundResponse.class);
        }catch (Exception e){
            e.printStackTrace();
            return ResultResponse.error("微信医保申请退款异常");
        }
        return ResultResponse.success(tencentRefundResponse);
    }

    /**
     * Queries a refund's status. Unlike order creation and refund, it has no nested content to
     * flatten; the request's fields are signed as they are.
     */
    @Override
    public ResultResponse<TencentQueryRefundResponse> tencentQueryRefund(TencentQueryRefundRequest tencentQueryRefundRequest) {
        YbTencentConfigResponse ybTencentConfigResponse = ybTencentConfigMapper.selectOne(new QueryWrapper<YbTencentConfigResponse>()
                .eq("organ_code",tencentQueryRefundRequest.getOrganCode()));
        if(Objects.isNull(ybTencentConfigResponse)){
            return ResultResponse.error("获取医保配置信息失败");
        }
        TencentQueryRefundResponse tencentQueryRefundResponse = new TencentQueryRefundResponse();
        try {
            String url = WXURL + "/cgi-bin/token?grant_type=client_credential&appid="
                    .concat(ybTencentConfigResponse.getAppId())
                    .concat("&secret=")
                    .concat(ybTencentConfigResponse.getAppSecret());
            String result = HttpRequest.get(url)
                    .execute()
                    .body();
            GetTokenResponse getTokenResponse = JSONObject.parseObject(result,GetTokenResponse.class);

            // 将请求参数对象转为有序map
            Map<String, String> objectMap = WXPayUtil.object2Map(tencentQueryRefundRequest);
            // Dropped before signing so the internal organ code never enters the signature or the
            // XML.
            objectMap.remove("organCode");
            // 生成签名
            String sign = WXPayUtil.generateSignature(objectMap,ybTencentConfigResponse.getPayKey());
            // 直接插入到已按字典排序的map中，让工具类自动排序签名
            objectMap.put("sign", sign);

            // 转成xml
            String requestXml = WXPayUtil.mapToXml(objectMap);

            // Same token-in-query, XML-in-body POST as the other payment calls, aimed at the
            // refund query endpoint.
            String urlCreate = WXURL + "/payinsurance/queryrefund"
                    + "?access_token=" + getTokenResponse.getAccess_token();
            // 发送请求
            String resultCreate = HttpRequest.post(urlCreate)
                    .body(requestXml)
                    .execute()
                    .body();
            Map<String,String> resutMap = WXPayUtil.xmlToMap(resultCreate);
            tencentQueryRefundResponse =  JSONObject.parseObject(JSON.toJSONString(resutMap),TencentQueryRefundResponse.class);
        }catch (Exception e){
            e.printStackTrace();
            return ResultResponse.error("微信医保退款查询失败");
        }
        return ResultResponse.success(tencentQueryRefundResponse);
    }

    /**
     * Closes an order through the shared sequence; the reply is mapped field by field with no
     * check of its result code here.
     */
    @Override
    public ResultResponse<TencentCloseOrderResponse> tencentCloseOrder(TencentCloseOrderRequest tencentCloseOrderRequest) {
        YbTencentConfigResponse ybTencentConfigResponse = ybTencentConfigMapper.selectOne(new QueryWrapper<YbTencentConfigResponse>()
                .eq("organ_code",tencentCloseOrderRequest.getOrganCode()));
        if(Objects.isNull(ybTencentConfigResponse)){
            return ResultResponse.error("获取医保配置信息失败");
        }
        TencentCloseOrderResponse tencentCloseOrderResponse = new TencentCloseOrderResponse();
        try {
            String url = WXURL + "/cgi-bin/token?grant_type=client_credential&appid="
                    .concat(ybTencentConfigResponse.getAppId())
                    .concat("&secret=")
                    .concat(ybTencentConfigResponse.getAppSecret());
            String result = HttpRequest.get(url)
                    .execute()
                    .body();
            GetTokenResponse getTokenResponse = JSONObject.parseObject(result,GetTokenResponse.class);

            // 将请求参数对象转为有序map
            Map<String, String> objectMap = WXPayUtil.object2Map(tencentCloseOrderRequest);
            objectMap.remove("organCode");
            // 生成签名
            String sign = WXPayUtil.generateSignature(objectMap,ybTencentConfigResponse.getPayKey());
            // 直接插入到已按字典排序的map中，让工具类自动排序签名
            objectMap.put("sign", sign);

            // 转成xml
            String requestXml = WXPayUtil.mapToXml(objectMap);

            // Same token-in-query, XML-in-body POST pattern, aimed at the close-order endpoint.
            String urlCreate = WXURL + "/payinsurance/closeorder"
                    + "?access_token=" + getTokenResponse.getAccess_token();
            // 发送请求
            String resultCreate = HttpRequest.post(urlCreate)
                    .body(requestXml)
                    .execute()
                    .body();
            Map<String,String> resutMap = WXPayUtil.xmlToMap(resultCreate);
            tencentCloseOrderResponse =  JSONObject.parseObject(JSON.toJSONString(resutMap),TencentCloseOrderResponse.class);
        }catch (Exception e){
            e.printStackTrace();
            return ResultResponse.error("微信医保关闭订单失败");
        }
        return ResultResponse.success(tencentCloseOrderResponse);
    }

    /**
     * Requests a bill download through the shared sequence; the XML reply is mapped onto the
     * response type without any check of its result code.
     */
    @Override
    public ResultResponse<TencentbilldownloadResponse> tencentBillDownLoad(TencentbilldownloadRequest tencentbilldownloadRequest) {
        YbTencentConfigResponse ybTencentConfigResponse = ybTencentConfigMapper.selectOne(new QueryWrapper<YbTencentConfigResponse>()
                .eq("organ_code",tencentbilldownloadRequest.getOrganCode()));
        if(Objects.isNull(ybTencentConfigResponse)){
            return ResultResponse.error("获取医保配置信息失败");
        }
        TencentbilldownloadResponse tencentbilldownloadResponse = new TencentbilldownloadResponse();
        try {
            String url = WXURL + "/cgi-bin/token?grant_type=client_credential&appid="
                    .concat(ybTencentConfigResponse.getAppId())
                    .concat("&secret=")
                    .concat(ybTencentConfigResponse.getAppSecret());
            String result = HttpRequest.get(url)
                    .execute()
                    .body();
            GetTokenResponse getTokenResponse = JSONObject.parseObject(result,GetTokenResponse.class);

            // 将请求参数对象转为有序map
            Map<String, String> objectMap = WXPayUtil.object2Map(tencentbilldownloadRequest);
            objectMap.remove("organCode");
            // 生成签名
            String sign = WXPayUtil.generateSignature(objectMap,ybTencentConfigResponse.getPayKey());
            // 直接插入到已按字典排序的map中，让工具类自动排序签名
            objectMap.put("sign", sign);

            // 转成xml
            String requestXml = WXPayUtil.mapToXml(objectMap);

            // Same token-in-query, XML-in-body POST pattern, aimed at the bill-download endpoint.
            String urlCreate = WXURL + "/payinsurance/billdownload"
                    + "?access_token=" + getTokenResponse.getAccess_token();
            // 发送请求
            String resultCreate = HttpRequest.post(urlCreate)
                    .body(requestXml)
                    .execute()
                    .body();

            // The reply is expected as XML; a body in another format fails in xmlToMap and returns
            // the download error.
            Map<String,String> resutMap = WXPayUtil.xmlToMap(resultCreate);
            tencentbilldownloadResponse =  JSONObject.parseObject(JSON.toJSONString(resutMap),TencentbilldownloadResponse.class);
        }catch (Exception e){
            e.printStackTrace();
            return ResultResponse.error("微信医保下载对账单失败");
        }
        return ResultResponse.success(tencentbilldownloadResponse);
    }
}
