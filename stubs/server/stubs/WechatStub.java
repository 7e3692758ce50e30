/*
 * Imitates the WeChat access-token and medical-insurance pay endpoints and a partner authorisation
 * query over HTTP, checking credentials and signatures against wechat.json before it changes any
 * in-memory order, refund or token state.
 */
package stubs;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.http.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.wxpay.sdk.WXPayUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Stand-in for WeChat (access token and the medical-insurance payinsurance API) and for the Tencent
 * partner gateway's authorisation query; not the real services. Apps, merchants' pay keys and partners'
 * secrets are in stubs/data/wechat.json. Tokens, orders and refunds are kept in memory; an order stays
 * NOTPAY until a test posts /wechat/test/pay {"hosp_out_trade_no"} (/wechat/test/order shows a kept order).
 */
class WechatStub {

    private static final JSONObject DATA = JSON.parseObject(FileUtil.readUtf8String(new File("stubs/data/wechat.json")));
    /** access_token -> appid */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** hosp_out_trade_no -> the order as received, with med_trans_id, state and creation time */
    private static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    /** hosp_out_refund_no -> refund */
    private static final Map<String, Map<String, String>> REFUNDS = new ConcurrentHashMap<>();
    private static final Set<String> REQUEST_IDS = ConcurrentHashMap.newKeySet();
    private static final String STATUS = "insurance_trade_status";

    interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    static void register(HttpServer server) {
        server.createContext("/wechat/", safe(WechatStub::wechat));
        server.createContext("/tencent/", safe(WechatStub::tencent));
    }

    private static com.sun.net.httpserver.HttpHandler safe(Handler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                StandInServer.reply(exchange, 500, "text/plain", String.valueOf(e));
            }
        };
    }

    private static void wechat(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().substring("/wechat".length());
        Map<String, String> query = HttpUtil.decodeParamMap(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        String body = StandInServer.read(exchange);
        if (path.equals("/cgi-bin/token")) {
            StandInServer.reply(exchange, 200, "application/json", token(query));
        } else if (path.startsWith("/test/")) {
            Map<String, String> order = ORDERS.get(String.valueOf(JSON.parseObject(body).getString("hosp_out_trade_no")));
            if (order != null && path.equals("/test/pay") && "NOTPAY".equals(order.get(STATUS))) {
                long fen = Long.parseLong(order.get("total_fee"));
                // The split into fund, personal-account and own pay is fixed at 60, 30 and 10
                // percent of total_fee here rather than coming from an insurance settlement. For
                // example, 1001 fen gives fund 600, account 300 and own pay 101, so the rounding
                // remainder falls on own pay, and these are sent as 10.01, 6.00, 3.00 and 1.01.
                long fund = fen * 6 / 10;
                long acct = fen * 3 / 10;
                order.put("response_content", JSON.toJSONString(Map.of("feeSumamt", BigDecimal.valueOf(fen, 2),
                        "fundPay", BigDecimal.valueOf(fund, 2), "psnAcctPay", BigDecimal.valueOf(acct, 2),
                        "ownPayAmt", BigDecimal.valueOf(fen - fund - acct, 2))));
                order.put(STATUS, "PAYED");
            }
            StandInServer.reply(exchange, order == null ? 404 : 200, "application/json", JSON.toJSONString(order));
        } else if (path.startsWith("/payinsurance/")) {
            payinsurance(exchange, path.substring("/payinsurance/".length()), query.get("access_token"), body);
        } else {
            StandInServer.reply(exchange, 404, "text/plain", "no such path");
        }
    }

    private static String token(Map<String, String> query) {
        String secret = DATA.getJSONObject("apps").getString(query.get("appid"));
        if (!"client_credential".equals(query.get("grant_type"))) {
            return "{\"errcode\":40002,\"errmsg\":\"invalid grant_type\"}";
        }
        if (secret == null) {
            return "{\"errcode\":40013,\"errmsg\":\"invalid appid\"}";
        }
        if (!secret.equals(query.get("secret"))) {
            return "{\"errcode\":40125,\"errmsg\":\"invalid appsecret\"}";
        }
        String token = IdUtil.fastSimpleUUID();
        // Tokens are never removed from this map, so each one stays valid for as long as the
        // process runs even though the reply says expires_in 7200, whereas WeChat ends a token
        // once its expires_in seconds have passed.
        TOKENS.put(token, query.get("appid"));
        return "{\"access_token\":\"" + token + "\",\"expires_in\":7200}";
    }

    private static void payinsurance(HttpExchange exchange, String op, String token, String body) throws Exception {
        String appid = token == null ? null : TOKENS.get(token);
        if (appid == null) {
            StandInServer.reply(exchange, 200, "application/json",
                    "{\"errcode\":40001,\"errmsg\":\"invalid credential, access_token is invalid or not latest\"}");
            return;
        }
        Map<String, String> req = WXPayUtil.xmlToMap(body);
        String key = DATA.getJSONObject("merchants").getString(req.get("mch_id"));
        Map<String, String> res = new HashMap<>();
        String fail = key == null ? "mch_id无效" : !WXPayUtil.isSignatureValid(req, key) ? "签名错误"
                : !appid.equals(req.get("appid")) ? "appid与access_token不匹配" : null;
        if (fail != null) {
            res.put("return_code", "FAIL");
            res.put("return_msg", fail);
            StandInServer.reply(exchange, 200, "text/xml", WXPayUtil.mapToXml(res));
            return;
        }
        req.remove("sign");
        String err;
        switch (op) {
            case "unifiedorder": err = unifiedorder(req, res); break;
            case "queryorder": err = queryorder(req, res); break;
            case "refund": err = refund(req, res); break;
            case "queryrefund": err = queryrefund(req, res); break;
            case "closeorder": err = closeorder(req, res); break;
            case "billdownload": err = billdownload(req, res); break;
            default: err = "NOT_SUPPORTED";
        }
        res.put("return_code", "SUCCESS");
        res.put("return_msg", "OK");
        res.put("appid", appid);
        res.put("mch_id", req.get("mch_id"));
        res.put("nonce_str", WXPayUtil.generateNonceStr());
        res.put("result_code", err == null ? "SUCCESS" : "FAIL");
        if (err != null) {
            res.put("err_code", err);
        }
        res.put("sign", WXPayUtil.generateSignature(res, key));
        StandInServer.reply(exchange, 200, "text/xml", WXPayUtil.mapToXml(res));
    }

    private static String unifiedorder(Map<String, String> req, Map<String, String> res) {
        String no = req.get("hosp_out_trade_no");
        if (StrUtil.isBlank(no) || !NumberUtil.isLong(req.get("total_fee"))) {
            return "PARAM_ERROR";
        }
        Map<String, String> order = new ConcurrentHashMap<>(req);
        order.put("med_trans_id", "MT" + IdUtil.getSnowflakeNextIdStr());
        order.put(STATUS, "NOTPAY");
        order.put("gmt_out_create", DateUtil.format(DateUtil.date(), "yyyyMMddHHmmss"));
        if (ORDERS.putIfAbsent(no, order) != null) {
            return "ORDER_EXISTS";
        }
        res.put("med_trans_id", order.get("med_trans_id"));
        res.put("pay_url", "http://127.0.0.1:" + StandInServer.PORT + "/wechat/test/pay");
        return null;
    }

    private static String queryorder(Map<String, String> req, Map<String, String> res) {
        Map<String, String> order = ORDERS.get(String.valueOf(req.get("hosp_out_trade_no")));
        if (order == null) {
            return "ORDERNOTEXIST";
        }
        for (String k : new String[]{"hosp_out_trade_no", "med_trans_id", "total_fee", STATUS, "gmt_out_create", "response_content"}) {
            if (order.containsKey(k)) {
                res.put(k, order.get(k));
            }
        }
        return null;
    }

    /** The program passes the hospital order number as hosp_out_refund_no; the whole order is refunded. */
    private static String refund(Map<String, String> req, Map<String, String> res) {
        String refundNo = req.get("hosp_out_refund_no");
        Map<String, String> order = ORDERS.get(req.getOrDefault("hosp_out_trade_no", String.valueOf(refundNo)));
        if (StrUtil.isBlank(refundNo) || order == null) {
            return "ORDERNOTEXIST";
        }
        if (!order.replace(STATUS, "PAYED", "REFUND")) {
            return "ORDERNOTPAID";
        }
        Map<String, String> refund = Map.of("hosp_out_refund_no", refundNo, "med_refund_id", "MR" + IdUtil.getSnowflakeNextIdStr(),
                "refund_fee", order.get("total_fee"), "refund_status", "SUCCESS");
        REFUNDS.put(refundNo, refund);
        res.putAll(refund);
        return null;
    }

    private static String queryrefund(Map<String, String> req, Map<String, String> res) {
        Map<String, String> refund = REFUNDS.get(String.valueOf(req.get("hosp_out_refund_no")));
        if (refund == null) {
            return "REFUNDNOTEXIST";
        }
        res.putAll(refund);
        return null;
    }

    private static String closeorder(Map<String, String> req, Map<String, String> res) {
        Map<String, String> order = ORDERS.get(String.valueOf(req.get("hosp_out_trade_no")));
        if (order == null) {
            return "ORDERNOTEXIST";
        }
        if (!order.replace(STATUS, "NOTPAY", "CLOSED")) {
            return "CLOSED".equals(order.get(STATUS)) ? "ORDERCLOSED" : "ORDERPAID";
        }
        res.put("hosp_out_trade_no", order.get("hosp_out_trade_no"));
        return null;
    }

    /** One line per order of the merchant created on bill_date (yyyyMMdd): number, WeChat id, fee, state. */
    private static String billdownload(Map<String, String> req, Map<String, String> res) {
        String day = req.get("bill_date");
        String bill = day == null ? "" : ORDERS.values().stream()
                .filter(o -> o.get("mch_id").equals(req.get("mch_id")) && o.get("gmt_out_create").startsWith(day))
                .map(o -> String.join(",", o.get("hosp_out_trade_no"), o.get("med_trans_id"), o.get("total_fee"), o.get(STATUS)))
                .sorted().collect(Collectors.joining("\n"));
        if (bill.isEmpty()) {
            return "NOBILLEXIST";
        }
        res.put("bill_content", bill);
        return null;
    }

    /** POST /tencent/{partnerId}: the authorisation query, signed with the god-portal headers. */
    private static void tencent(HttpExchange exchange) throws Exception {
        String partnerId = exchange.getRequestURI().getPath().substring("/tencent/".length());
        String secret = DATA.getJSONObject("partners").getString(partnerId);
        Headers headers = exchange.getRequestHeaders();
        String timestamp = headers.getFirst("god-portal-timestamp");
        String requestId = headers.getFirst("god-portal-request-id");
        JSONObject req = JSON.parseObject(StandInServer.read(exchange));
        JSONObject res = new JSONObject();
        if (secret == null || timestamp == null || !SecureUtil.hmacSha256(secret).digestHex(timestamp + partnerId + timestamp)
                .equals(headers.getFirst("god-portal-signature"))) {
            res.put("code", "401");
            res.put("message", "签名校验失败");
        } else if (requestId == null || !REQUEST_IDS.add(requestId)) {
            res.put("code", "402");
            res.put("message", "请求流水号重复");
        } else if (StrUtil.hasBlank(req.getString("qrcode"), req.getString("openid"))) {
            res.put("code", "403");
            res.put("message", "授权码无效");
        } else {
            res.put("code", "0");
            res.put("message", "success");
            res.put("openid", req.getString("openid"));
            res.put("pay_auth_no", "AUTH" + SecureUtil.md5(partnerId + req.getString("qrcode") + req.getString("openid")).toUpperCase());
        }
        StandInServer.reply(exchange, 200, "application/json", res.toJSONString());
    }
}
