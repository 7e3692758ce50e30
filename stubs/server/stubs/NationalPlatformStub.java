/*
 * Each infno envelope goes to output, which picks the transaction by its number and checks the
 * input part it needs. Any RuntimeException becomes infcode -1, and exceptions other than Refusal
 * get a format-error prefix in err_msg. register must run first, since it loads the persons list
 * once. A 2201 visit collects 2204 fee lines. 2206 prices them without keeping anything, while
 * 2207 keeps the settlement, copies the fees and marks the visit so it cannot settle twice. 2208
 * flags the settlement as cancelled and clears that mark, so the visit can settle again. As a
 * worked case, fees of 10.05 give a fund share of 7.035, rounded half-up to 7.04, and cash of
 * 3.01.
 */
package stubs;

import cn.hutool.crypto.SecureUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the national medical-insurance platform (not the real service). It takes the infno
 * envelope at /national, and at /national-gs as an organ's own separate address (whose replies carry an
 * inf_refmsgid starting with "GS"). Persons come from stubs/data/national-persons.json; visits, fee lines,
 * settlements and 6205 orders are kept in memory. The fund pays 70% of a visit's uploaded fees, the person
 * the rest. A 6205 order is in state "0" until 6302 records its settlement notice (state "6").
 * Test path: POST /national/test/fail {"infno": ...} makes the next reply to that infno a failure that
 * carries no err_msg.
 */
class NationalPlatformStub {

    private static final BigDecimal FUND_RATIO = new BigDecimal("0.70");
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L * 100);
    private static final Map<String, JSONObject> VISITS = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, JSONObject> SETTLEMENTS = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, JSONArray> SETTLED_FEES = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, JSONObject> ORDERS = Collections.synchronizedMap(new HashMap<>());
    private static final Set<String> FAIL_NEXT = ConcurrentHashMap.newKeySet();
    private static JSONArray persons;

    static void register(HttpServer server) throws IOException {
        persons = JSON.parseArray(Files.readString(Paths.get("stubs/data/national-persons.json")));
        server.createContext("/national", exchange -> answer(exchange, "NP"));
        server.createContext("/national-gs", exchange -> answer(exchange, "GS"));
        server.createContext("/national/test/fail", exchange -> {
            FAIL_NEXT.add(JSON.parseObject(StandInServer.read(exchange)).getString("infno"));
            StandInServer.reply(exchange, 200, "application/json", "{}");
        });
    }

    /** A platform refusal: infcode -1 with this err_msg. */
    private static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private static void answer(HttpExchange exchange, String route) throws IOException {
        JSONObject reply = new JSONObject(true);
        reply.put("inf_refmsgid", route + time("yyyyMMddHHmmss") + SEQ.incrementAndGet());
        reply.put("refmsg_time", time("yyyyMMddHHmmssSSS"));
        try {
            JSONObject envelope = JSON.parseObject(StandInServer.read(exchange));
            if (envelope == null || envelope.getString("infno") == null || !(envelope.get("input") instanceof JSONObject)) {
                throw new Refusal("报文格式错误：缺少infno或input");
            }
            String infno = envelope.getString("infno");
            if (FAIL_NEXT.remove(infno)) {
                reply.put("infcode", "-1");
            } else {
                reply.put("output", output(infno, envelope.getJSONObject("input"), envelope));
                reply.put("infcode", "0");
            }
        } catch (RuntimeException e) {
            reply.put("infcode", "-1");
            reply.put("err_msg", e instanceof Refusal ? e.getMessage() : "报文格式错误：" + e.getMessage());
        }
        reply.put("respond_time", time("yyyyMMddHHmmssSSS"));
        StandInServer.reply(exchange, 200, "application/json", reply.toJSONString());
    }

    private static Object output(String infno, JSONObject input, JSONObject envelope) {
        switch (infno) {
            case "9001":
                part(input, "signIn");
                return obj("signinoutb", obj("sign_time", time("yyyy-MM-dd HH:mm:ss"), "sign_no", String.valueOf(SEQ.incrementAndGet())));
            case "1101": {
                JSONObject q = part(input, "data");
                String cert = q.getString("mdtrt_cert_no") != null ? q.getString("mdtrt_cert_no") : q.getString("certno");
                JSONObject p = person("certno", cert);
                return obj("baseinfo", p.get("baseinfo"), "insuinfo", p.get("insuinfo"), "idetinfo", new JSONArray());
            }
            case "2201": {
                JSONObject q = part(input, "data");
                String psnNo = person("psn_no", q.getString("psn_no")).getJSONObject("baseinfo").getString("psn_no");
                JSONObject visit = new JSONObject(true);
                visit.putAll(q);
                visit.put("mdtrt_id", "MD" + SEQ.incrementAndGet());
                visit.put("fixmedins_code", envelope.getString("fixmedins_code"));
                visit.put("fees", new JSONArray());
                VISITS.put(visit.getString("mdtrt_id"), visit);
                return obj("data", obj("mdtrt_id", visit.get("mdtrt_id"), "psn_no", psnNo, "ipt_otp_no", q.get("ipt_otp_no")));
            }
            case "2202": {
                JSONObject visit = visit(part(input, "data"));
                visit.put("vali_flag", "0");
                return obj("mdtrt_id", visit.get("mdtrt_id"), "psn_no", visit.get("psn_no"), "vali_flag", "0");
            }
            case "2203": {
                JSONObject info = part(input, "mdtrtinfo");
                JSONObject visit = visit(info);
                JSONArray dise = input.getJSONArray("diseinfo");
                if (dise == null || dise.isEmpty()) {
                    throw new Refusal("诊断信息不能为空");
                }
                visit.put("mdtrtinfo", info);
                visit.put("diseinfo", dise);
                return obj("mdtrt_id", visit.get("mdtrt_id"), "med_type", info.get("med_type"), "dise_cnt", dise.size());
            }
            case "2204": {
                JSONObject upload = part(input, "feedetail");
                JSONObject visit = visit(upload);
                JSONArray lines = upload.getJSONArray("feedetail");
                if (lines == null || lines.isEmpty()) {
                    throw new Refusal("费用明细不能为空");
                }
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    if (line.getBigDecimal("det_item_fee_sumamt") == null) {
                        throw new Refusal("费用明细缺少det_item_fee_sumamt：" + line.get("feedetl_sn"));
                    }
                    line.put("chrg_bchno", upload.get("chrg_bchno"));
                }
                visit.getJSONArray("fees").addAll(lines);
                return obj("result", lines);
            }
            case "2206":
                return obj("setlinfo", settle(visit(part(input, "data"))));
            case "2207": {
                JSONObject visit = visit(part(input, "data"));
                if (visit.get("setl_id") != null) {
                    throw new Refusal("该就诊已结算：" + visit.get("setl_id"));
                }
                JSONObject setl = settle(visit);
                setl.put("setl_id", "ST" + SEQ.incrementAndGet());
                setl.put("setl_time", time("yyyy-MM-dd HH:mm:ss"));
                SETTLEMENTS.put(setl.getString("setl_id"), setl);
                SETTLED_FEES.put(setl.getString("setl_id"), (JSONArray) visit.getJSONArray("fees").clone());
                visit.put("setl_id", setl.get("setl_id"));
                return obj("setlinfo", setl);
            }
            case "2208": {
                JSONObject setl = settlement(part(input, "data"));
                if ("1".equals(setl.get("refd_setl_flag"))) {
                    throw new Refusal("结算已撤销：" + setl.get("setl_id"));
                }
                setl.put("refd_setl_flag", "1");
                VISITS.get(setl.getString("mdtrt_id")).remove("setl_id");
                return obj("setlinfo", setl);
            }
            case "5203": {
                JSONObject setl = settlement(part(input, "data"));
                // the fund part: one line of the insurance type's pooled fund (insutype + "100")
                JSONObject fund = obj("fund_pay_type", setl.get("insutype") + "100", "inscp_scp_amt", setl.get("medfee_sumamt"),
                        "fund_payamt", setl.get("fund_pay_sumamt"));
                return obj("setlinfo", setl, "setldetail", new JSONArray().fluentAdd(fund));
            }
            case "5204": {
                JSONObject q = part(input, "data");
                visit(q);
                return SETTLED_FEES.get(settlement(q).getString("setl_id"));
            }
            case "5301":
                return person("psn_no", part(input, "data").getString("psn_no")).getJSONArray("chronic");
            case "5302":
                return person("psn_no", part(input, "data").getString("psn_no")).getJSONArray("fixmedins");
            case "6204": {
                JSONObject order = order(part(input, "data"));
                return obj("payOrdId", order.get("payOrdId"), "ordStas", order.get("ordStas"), "mdtrt_id", order.get("mdtrt_id"),
                        "fixmedins_code", envelope.get("fixmedins_code"));
            }
            case "6205": {
                JSONObject q = part(input, "data");
                String payAuthNo = required(q, "payAuthNo");
                JSONObject visit = visit(obj("mdtrt_id", required(q, "mdtrtId")));
                String payOrdId = "BK" + SEQ.incrementAndGet();
                JSONObject order = obj("payOrdId", payOrdId, "payToken", SecureUtil.md5(payAuthNo + payOrdId),
                        "mdtrt_id", visit.get("mdtrt_id"), "ordStas", "0");
                ORDERS.put(payOrdId, order);
                return obj("payOrdId", payOrdId, "payToken", order.get("payToken"));
            }
            case "6302":
                return obj("payOrdId", order(part(input, "data")).fluentPut("ordStas", "6").get("payOrdId"));
            default:
                throw new Refusal("不支持的交易编号：" + infno);
        }
    }

    private static JSONObject part(JSONObject input, String key) {
        if (!(input.get(key) instanceof JSONObject)) {
            throw new Refusal("报文格式错误：input缺少" + key);
        }
        return input.getJSONObject(key);
    }

    private static String required(JSONObject q, String key) {
        if (q.getString(key) == null || q.getString(key).isEmpty()) {
            throw new Refusal(key + "不能为空");
        }
        return q.getString(key);
    }

    private static JSONObject person(String key, String value) {
        for (int i = 0; i < persons.size(); i++) {
            JSONObject p = persons.getJSONObject(i);
            if (value != null && value.equals(p.getJSONObject("baseinfo").getString(key))) {
                return p;
            }
        }
        throw new Refusal("未查询到人员信息：" + value);
    }

    /** A known, uncancelled visit of the same person. */
    private static JSONObject visit(JSONObject q) {
        JSONObject visit = VISITS.get(q.getString("mdtrt_id"));
        if (visit == null || "0".equals(visit.get("vali_flag"))
                || (q.get("psn_no") != null && !Objects.equals(q.get("psn_no"), visit.get("psn_no")))) {
            throw new Refusal("就诊信息不存在或已撤销：" + q.get("mdtrt_id"));
        }
        return visit;
    }

    /** A 6205 order that this platform issued. */
    private static JSONObject order(JSONObject q) {
        JSONObject order = ORDERS.get(required(q, "payOrdId"));
        if (order == null) {
            throw new Refusal("支付订单不存在：" + q.get("payOrdId"));
        }
        return order;
    }

    private static JSONObject settlement(JSONObject q) {
        JSONObject setl = SETTLEMENTS.get(q.getString("setl_id"));
        if (setl == null || (q.get("mdtrt_id") != null && !Objects.equals(q.get("mdtrt_id"), setl.get("mdtrt_id")))) {
            throw new Refusal("结算信息不存在：" + q.get("setl_id"));
        }
        return setl;
    }

    private static JSONObject settle(JSONObject visit) {
        JSONArray fees = visit.getJSONArray("fees");
        if (fees.isEmpty()) {
            throw new Refusal("该就诊没有已上传的费用明细");
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < fees.size(); i++) {
            sum = sum.add(fees.getJSONObject(i).getBigDecimal("det_item_fee_sumamt"));
        }
        BigDecimal fund = sum.multiply(FUND_RATIO).setScale(2, RoundingMode.HALF_UP);
        return obj("mdtrt_id", visit.get("mdtrt_id"), "psn_no", visit.get("psn_no"), "insutype", visit.get("insutype"),
                "medfee_sumamt", sum, "fund_pay_sumamt", fund, "psn_cash_pay", sum.subtract(fund));
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static String time(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
