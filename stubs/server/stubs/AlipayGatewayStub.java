/*
 * Answers Alipay gateway calls from maps in memory and a JSON file loaded once at class load, not
 * from the live service, so any app listed in that file is known, and tokens and trades last only
 * as long as the JVM.
 */
package stubs;

import cn.hutool.core.date.DateUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.internal.util.AlipaySignature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Alipay open-platform gateway (not the real service), at /alipay/gateway.do:
 * oauth token, user info, medical auth-info query, trade query/close, refund apply and refund query.
 * It checks each request's RSA2 signature with the app's public key and signs each reply with its own
 * key (stubs/data/alipay.json). Trades are kept in memory; a test makes them known and pays them:
 * POST /alipay/test/create and /alipay/test/pay {"out_trade_no","total_amount"}.
 */
class AlipayGatewayStub {

    private static final JSONObject DATA;
    private static final Map<String, JSONObject> TRADES = new ConcurrentHashMap<>();
    private static final Map<String, String> ACCESS = new ConcurrentHashMap<>();
    private static final Map<String, String> REFRESH = new ConcurrentHashMap<>();
    private static final Set<String> USED_CODES = ConcurrentHashMap.newKeySet();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);

    static {
        try {
            DATA = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/data/alipay.json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(HttpServer server) {
        server.createContext("/alipay/gateway.do", AlipayGatewayStub::gateway);
        server.createContext("/alipay/test/", AlipayGatewayStub::test);
    }

    private static void gateway(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : (ex.getRequestURI().getRawQuery() + "&" + StandInServer.read(ex)).split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String method = String.valueOf(p.get("method"));
        try {
            String appKey = DATA.getJSONObject("apps").getString(p.get("app_id"));
            JSONObject reply = appKey == null ? fail("40002", "isv.invalid-app-id", "无效的AppID参数")
                    : !AlipaySignature.rsaCheckV2(p, appKey, "utf-8", "RSA2") ? fail("40002", "isv.invalid-signature", "验签出错")
                    : answer(method, p, JSON.parseObject(p.getOrDefault("biz_content", "{}")));
            String body = reply.toJSONString();
            String sign = AlipaySignature.rsaSign(body, DATA.getString("gatewayPrivateKey"), "utf-8", "RSA2");
            StandInServer.reply(ex, 200, "application/json", "{\"" + method.replace('.', '_') + "_response\":" + body + ",\"sign\":\"" + sign + "\"}");
        } catch (Exception e) {
            StandInServer.reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static JSONObject answer(String method, Map<String, String> p, JSONObject biz) {
        String now = DateUtil.now();
        JSONObject user = DATA.getJSONObject("users").getJSONObject(ACCESS.getOrDefault(String.valueOf(p.get("auth_token")), ""));
        JSONObject trade = findTrade(biz);
        switch (method) {
            case "alipay.system.oauth.token": {
                String code = p.get("code");
                // Unlike the live service, the user is taken from the code's own text before its
                // first "-"; each code is accepted once.
                String key = "authorization_code".equals(p.get("grant_type"))
                        ? (code != null && USED_CODES.add(code) ? code.split("-")[0] : null) : REFRESH.get(String.valueOf(p.get("refresh_token")));
                if (key == null || !DATA.getJSONObject("users").containsKey(key)) {
                    return fail("40002", "isv.code-invalid", "授权码code无效");
                }
                // Unlike the live service, these tokens never expire, though expires_in and
                // re_expires_in are reported.
                String access = "authusrB" + SEQ.incrementAndGet();
                String refresh = "authusrR" + SEQ.incrementAndGet();
                ACCESS.put(access, key);
                REFRESH.put(refresh, key);
                return ok().fluentPut("user_id", DATA.getJSONObject("users").getJSONObject(key).getString("user_id"))
                        .fluentPut("access_token", access).fluentPut("expires_in", "1296000")
                        .fluentPut("refresh_token", refresh).fluentPut("re_expires_in", "2592000").fluentPut("auth_start", now);
            }
            case "alipay.user.info.share":
                return user == null ? fail("20001", "aop.invalid-auth-token", "无效的访问令牌") : ok().fluentPutAll(user);
            case "alipay.commerce.medical.authinfo.auth.query": {
                if (user == null || (biz.containsKey("alipay_user_id") && !user.getString("user_id").equals(biz.getString("alipay_user_id")))) {
                    return fail("40004", "USER_NOT_MATCH", "授权用户不一致");
                }
                long no = SEQ.incrementAndGet();
                JSONObject data = new JSONObject().fluentPut("openapi_app_id", p.get("app_id")).fluentPut("req_biz_no", biz.getString("req_biz_no"))
                        .fluentPut("auth_url", biz.getString("call_url") + "?authNo=AN" + no).fluentPut("auth_stas", "1").fluentPut("auth_time", now)
                        .fluentPut("pay_auth_no", "PAN" + no).fluentPut("auth_no", "AN" + no)
                        .fluentPut("medical_card_inst_id", user.getString("medical_card_inst_id")).fluentPut("medical_card_id", user.getString("medical_card_id"));
                return ok().fluentPut("data", data);
            }
            case "alipay.trade.query":
                return trade == null ? notExist() : ok().fluentPut("trade_no", trade.get("trade_no")).fluentPut("out_trade_no", trade.get("out_trade_no"))
                        .fluentPut("total_amount", trade.get("total_amount")).fluentPut("trade_status", trade.get("trade_status"))
                        .fluentPut("send_pay_date", trade.get("send_pay_date"));
            case "alipay.trade.close":
                if (trade == null) {
                    return notExist();
                }
                if (!"WAIT_BUYER_PAY".equals(trade.getString("trade_status"))) {
                    return statusError();
                }
                trade.put("trade_status", "TRADE_CLOSED");
                return ok().fluentPut("trade_no", trade.get("trade_no")).fluentPut("out_trade_no", trade.get("out_trade_no"));
            case "alipay.trade.refund.apply":
                return trade == null ? notExist() : !"TRADE_SUCCESS".equals(trade.getString("trade_status")) ? statusError() : refund(trade, biz);
            case "alipay.trade.fastpay.refund.query": {
                if (trade == null) {
                    return notExist();
                }
                String requestNo = blank(biz.getString("out_request_no")) ? trade.getString("out_trade_no") : biz.getString("out_request_no");
                return ok().fluentPut("trade_no", trade.get("trade_no")).fluentPut("out_trade_no", trade.get("out_trade_no"))
                        .fluentPut("out_request_no", requestNo).fluentPut("total_amount", trade.get("total_amount"))
                        .fluentPutAll(trade.getJSONObject("refunds").getJSONObject(requestNo) == null ? new JSONObject() : trade.getJSONObject("refunds").getJSONObject(requestNo));
            }
            default:
                return fail("40002", "isv.invalid-method", "不存在的方法名");
        }
    }

    /** The status comes from the refund reason (data file); only a successful refund lowers what is left to refund. */
    private static synchronized JSONObject refund(JSONObject trade, JSONObject biz) {
        BigDecimal amount = new BigDecimal(biz.getString("refund_amount"));
        BigDecimal refunded = trade.getBigDecimal("refunded").add(amount);
        if (refunded.compareTo(trade.getBigDecimal("total_amount")) > 0) {
            return fail("40004", "ACQ.REFUND_AMT_NOT_EQUAL_TOTAL", "退款金额超限");
        }
        String status = DATA.getJSONObject("refundStatus").getOrDefault(biz.getString("refund_reason"), "REFUND_SUCCESS").toString();
        String requestNo = blank(biz.getString("out_request_no")) ? trade.getString("out_trade_no") : biz.getString("out_request_no");
        if ("REFUND_SUCCESS".equals(status)) {
            trade.put("refunded", refunded);
            if (refunded.compareTo(trade.getBigDecimal("total_amount")) == 0) {
                trade.put("trade_status", "TRADE_CLOSED");
            }
        }
        JSONObject result = new JSONObject().fluentPut("refund_amount", amount.toPlainString()).fluentPut("refund_status", status)
                .fluentPut("refund_reason", biz.getString("refund_reason"));
        trade.getJSONObject("refunds").put(requestNo, result);
        return ok().fluentPut("trade_no", trade.get("trade_no")).fluentPut("out_trade_no", trade.get("out_trade_no"))
                .fluentPut("out_request_no", requestNo).fluentPutAll(result);
    }

    private static JSONObject findTrade(JSONObject biz) {
        String tradeNo = biz.getString("trade_no");
        if (blank(tradeNo)) {
            return TRADES.get(String.valueOf(biz.getString("out_trade_no")));
        }
        return TRADES.values().stream().filter(t -> tradeNo.equals(t.getString("trade_no"))).findFirst().orElse(null);
    }

    /** create: the trade waits for payment; pay: it is paid (made known first if it was not). */
    private static void test(HttpExchange ex) throws IOException {
        JSONObject body = JSON.parseObject(StandInServer.read(ex));
        String outTradeNo = body.getString("out_trade_no");
        // Unlike the live service, trades exist only through these test calls; create on an
        // out_trade_no already held keeps its first amount and status.
        JSONObject trade = TRADES.computeIfAbsent(outTradeNo, k -> new JSONObject(true).fluentPut("trade_no", "2026" + SEQ.incrementAndGet())
                .fluentPut("out_trade_no", k).fluentPut("total_amount", body.getString("total_amount")).fluentPut("trade_status", "WAIT_BUYER_PAY")
                .fluentPut("refunded", BigDecimal.ZERO).fluentPut("refunds", new JSONObject()));
        if (ex.getRequestURI().getPath().endsWith("/pay")) {
            trade.put("trade_status", "TRADE_SUCCESS");
            trade.put("send_pay_date", DateUtil.now());
        }
        StandInServer.reply(ex, 200, "application/json", trade.toJSONString());
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject ok() {
        return new JSONObject(true).fluentPut("code", "10000").fluentPut("msg", "Success");
    }

    private static JSONObject fail(String code, String subCode, String subMsg) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", "Business Failed").fluentPut("sub_code", subCode).fluentPut("sub_msg", subMsg);
    }

    private static JSONObject notExist() {
        return fail("40004", "ACQ.TRADE_NOT_EXIST", "交易不存在");
    }

    private static JSONObject statusError() {
        return fail("40004", "ACQ.TRADE_STATUS_ERROR", "交易状态不合法");
    }
}
