/*
 * Sends insurance transactions to two platforms and maps the replies into typed responses. The
 * national route wraps the input map in an ordered envelope, posts it as JSON to ybUrl or ybGsUrl,
 * and copies the reply's status fields and output. The mobile route has DataHandler build the
 * request from the organ's credentials, posts it to moveUrl plus a path chosen by infno, and
 * passes the reply through processRspData before reading code, message and data. Neither route
 * throws; any failure becomes code -1 with the exception text.
 */
package com.tormeria.medicarecore.ybBusiness.common;

import cn.hutool.http.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.medicarecore.util.tool.encryption.DataHandler;
import com.tormeria.medicarecore.ybBusiness.config.YbConfig;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbConfigEntity;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.BaseRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.BaseMoveResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.YbBaseResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 医保平台报文提交：国家医保平台(infno信封)与医保移动支付平台(SM4/SM2加密报文)
 */
public class YbCommitUtil<T> {

    private static final Logger log = LoggerFactory.getLogger(YbCommitUtil.class);

    /**
     * Hutool's timeout sets both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 30000;

    /**
     * 国家医保平台交易
     */
    public YbBaseResponse<T> commitYbInfo(YbConfigEntity ybConfig, BaseRequest baseRequest, String infno, Map<String, Object> params, Class<T> clazz) {
        return commit(ybConfig.getYbUrl(), ybConfig, baseRequest, infno, params, clazz);
    }

    /**
     * 国家医保平台交易(机构独立接口地址)
     */
    public YbBaseResponse<T> commitYbInfoGs(YbConfigEntity ybConfig, BaseRequest baseRequest, String infno, Map<String, Object> params, Class<T> clazz) {
        // Differs from the national commitYbInfo only in posting to ybGsUrl; the envelope and
        // reply handling are shared in commit.
        return commit(ybConfig.getYbGsUrl(), ybConfig, baseRequest, infno, params, clazz);
    }

    /**
     * 医保移动支付平台交易
     */
    public BaseMoveResponse<T> commitYbInfo(YbConfigEntity ybConfig, String infno, String jsonBody, Class<T> clazz) {
        // Created before the try, so the catch fills in -1 on the same object.
        BaseMoveResponse<T> response = new BaseMoveResponse<>();
        try {
            DataHandler dataHandler = DataHandler.newInstance(ybConfig.getAppId(), ybConfig.getAppSecret(), ybConfig.getPublicKey(), ybConfig.getPrivateKey());
            String reqData = dataHandler.buildReqData(JSON.parseObject(jsonBody));
            log.info("移动支付{}请求：{}", infno, jsonBody);
            // moveUrl runs before the HTTP call, so an unknown infno throws, nothing is sent, and
            // the caller gets -1 with the unknown-transaction message.
            String rspData = HttpRequest.post(ybConfig.getMoveUrl() + moveUrl(infno)).body(reqData).timeout(TIMEOUT).execute().body();
            JSONObject reply = JSON.parseObject(dataHandler.processRspData(rspData));
            response.setCode(reply.getString("code"));
            response.setMessage(reply.getString("message"));
            response.setData(toOutput(reply.get("data"), clazz));
        } catch (Exception e) {
            log.error("移动支付{}交易失败", infno, e);
            // -1 overwrites any code already copied from the reply, for example when toOutput
            // fails after setCode.
            response.setCode("-1");
            response.setMessage("医保移动支付平台交易失败：" + e.getMessage());
        }
        return response;
    }

    private YbBaseResponse<T> commit(String url, YbConfigEntity ybConfig, BaseRequest baseRequest, String infno, Map<String, Object> params, Class<T> clazz) {
        YbBaseResponse<T> response = new YbBaseResponse<>();
        try {
            // One Date feeds both msgid and inf_time, so both name the same second.
            Date now = new Date();
            // The ordered JSONObject keeps insertion order, so the fields are serialized in
            // exactly the order they are put below.
            JSONObject envelope = new JSONObject(true);
            envelope.put("infno", infno);
            // msgid is insuranceCode, then the 14-digit yyyyMMddHHmmss time, then a zero-padded
            // random number from 0000 to 9999; for example, 42 gives the suffix 0042.
            envelope.put("msgid", ybConfig.getInsuranceCode() + new SimpleDateFormat("yyyyMMddHHmmss").format(now)
                    + String.format("%04d", ThreadLocalRandom.current().nextInt(10000)));
            envelope.put("mdtrtarea_admvs", baseRequest.getMdtrtarea_admvs());
            envelope.put("insuplc_admdvs", baseRequest.getInsuplc_admdvs());
            envelope.put("sign_no", baseRequest.getSign_no());
            envelope.put("opter_type", "1");
            envelope.put("opter", YbConfig.CZYH);
            envelope.put("opter_name", YbConfig.CZYH);
            envelope.put("fixmedins_code", ybConfig.getInsuranceCode());
            envelope.put("fixmedins_name", ybConfig.getOrganName());
            envelope.put("inf_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
            envelope.put("input", params);
            String body = JSON.toJSONString(envelope);
            log.info("医保{}请求：{}", infno, body);
            String reply = HttpRequest.post(url).body(body).timeout(TIMEOUT).execute().body();
            log.info("医保{}返回：{}", infno, reply);
            // A reply that is not a JSON object fails here or on the next line, and the catch
            // turns it into -1.
            JSONObject result = JSON.parseObject(reply);
            response.setInfcode(result.getString("infcode"));
            response.setErr_msg(result.getString("err_msg"));
            response.setInf_refmsgid(result.getString("inf_refmsgid"));
            response.setRefmsg_time(result.getString("refmsg_time"));
            response.setRespond_time(result.getString("respond_time"));
            response.setOutput(toOutput(result.get("output"), clazz));
        } catch (Exception e) {
            log.error("医保{}交易失败", infno, e);
            response.setInfcode("-1");
            response.setErr_msg("医保平台交易失败：" + e.getMessage());
        }
        return response;
    }

    private T toOutput(Object output, Class<T> clazz) {
        // A missing output or data node yields null rather than an empty T.
        if (output == null) {
            return null;
        }
        String text = JSON.toJSONString(output);
        // For String, the node's JSON text is returned as is: an object gives its JSON, and a
        // plain string comes back quoted, so abc becomes "abc". Other types are bound by fastjson.
        return clazz == String.class ? clazz.cast(text) : JSON.parseObject(text, clazz);
    }

    private static String moveUrl(String infno) {
        // Case labels require the YbConfig codes to be compile-time constants; a null infno makes
        // the switch throw NullPointerException, which also lands in the caller's catch.
        switch (infno) {
            case YbConfig.INFNO_MOVEUPLOADINFODETAIL:
                return YbConfig.INFNO_MOVEUPLOADINFODETAIL_URL;
            case YbConfig.INFNO_CREATE_PAY_MEDICALORDER:
                return YbConfig.INFNO_CREATE_PAY_MEDICALORDER_URL;
            case YbConfig.INFNO_REFUNDORDER:
                return YbConfig.INFNO_REFUNDORDER_URL;
            case YbConfig.INFNO_QUERY_ORDER_SETTLEMENT_INFO:
                return YbConfig.INFNO_QUERY_ORDER_SETTLEMENT_INFO_URL;
            case YbConfig.INFNO_MEDICAL_REVOKE_ORDER_INFO:
                return YbConfig.INFNO_MEDICAL_REVOKE_ORDER_INFO_URL;
            default:
                throw new IllegalArgumentException("未知移动支付交易：" + infno);
        }
    }
}
