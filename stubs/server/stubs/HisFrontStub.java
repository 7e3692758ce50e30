/*
 * Serves the HIS, prescription and GZ calls from JSON files reread on every request and from lists
 * held in memory, so edits to the data files apply without a restart and inserted bills and GZ
 * orders last only as long as the JVM.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Stand-in (not the real services) for the hospital's HIS front service (/his/), its prescription
 * services (/prescription/detail and /prescription/zk) and the GZ mobile-payment platform (/gz/).
 * Doctors and drugs come from stubs/data/his.json, prescriptions from stubs/data/prescriptions.json;
 * inserted bills and GZ orders are kept in memory. POST /his/test/bills {organCode} lists the bills,
 * POST /gz/test/order {payOrdId} shows a kept GZ order.
 */
class HisFrontStub {

    private static final List<JSONObject> BILLS = new CopyOnWriteArrayList<>();
    private static final Map<String, JSONObject> GZ_ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong();

    static void register(HttpServer server) {
        server.createContext("/his/", HisFrontStub::his);
        server.createContext("/prescription/", HisFrontStub::prescription);
        server.createContext("/gz/", HisFrontStub::gz);
    }

    private static JSONObject data(String file) throws IOException {
        return JSON.parseObject(Files.readString(Path.of("stubs/data", file)));
    }

    private static void his(HttpExchange ex) throws IOException {
        JSONObject req = JSON.parseObject(StandInServer.read(ex));
        JSONObject his = data("his.json");
        Object body;
        switch (ex.getRequestURI().getPath()) {
            case "/his/doctor/ybinfo": body = his.getJSONObject("doctors").get(req.getString("doctorCode")); break;
            case "/his/doctor/zkybinfo": body = his.getJSONObject("zkDoctors").get(req.getString("doctorCode")); break;
            case "/his/cloud/doctor": body = his.getJSONObject("cloudDoctors").get(req.getString("doctorCode")); break;
            case "/his/cloud/drug": body = his.getJSONObject("cloudDrugs").get(req.getString("productCode")); break;
            case "/his/bill/query":
                body = BILLS.stream().filter(b -> Objects.equals(b.get("setlId"), req.get("setlId"))
                        && Objects.equals(b.get("organCode"), req.get("organCode"))).findFirst().orElse(null);
                break;
            case "/his/bill/insert": BILLS.add(req); answer(ex, "1", "保存成功", null); return;
            case "/his/test/bills":
                body = BILLS.stream().filter(b -> Objects.equals(b.get("organCode"), req.get("organCode"))).collect(Collectors.toList());
                break;
            default: StandInServer.reply(ex, 404, "text/plain", "unknown path"); return;
        }
        answer(ex, body == null ? "0" : "1", body == null ? "HIS无此信息" : "操作成功", body);
    }

    private static void answer(HttpExchange ex, String code, String message, Object body) throws IOException {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("body", body);
        StandInServer.reply(ex, 200, "application/json", reply.toJSONString());
    }

    /** {mainId} -> {"code":"1","data":{icdCode, icdName, drugDetailData}}; code "0" for an unknown mainId. */
    private static void prescription(HttpExchange ex) throws IOException {
        JSONObject req = JSON.parseObject(StandInServer.read(ex));
        JSONObject service = data("prescriptions.json").getJSONObject(ex.getRequestURI().getPath().substring("/prescription/".length()));
        JSONObject pres = service == null ? null : service.getJSONObject(req.getString("mainId"));
        JSONObject reply = new JSONObject();
        reply.put("code", pres == null ? "0" : "1");
        reply.put("msg", pres == null ? "处方不存在" : "成功");
        reply.put("data", pres);
        StandInServer.reply(ex, 200, "application/json", reply.toJSONString());
    }

    /** POST /gz/order: creates an unpaid order for the request's amount; refuses one without payAuthNo. */
    private static void gz(HttpExchange ex) throws IOException {
        JSONObject req = JSON.parseObject(StandInServer.read(ex));
        JSONObject reply = new JSONObject();
        if ("/gz/test/order".equals(ex.getRequestURI().getPath())) {
            JSONObject order = GZ_ORDERS.get(req.getString("payOrdId"));
            reply.put("code", order == null ? "1" : "0");
            reply.put("data", order);
        } else if (req.getString("payAuthNo") == null || req.getString("payAuthNo").isEmpty()) {
            reply.put("code", "1001");
            reply.put("message", "支付授权码payAuthNo不能为空");
        } else {
            JSONObject data = new JSONObject();
            data.put("payOrdId", "GZ" + req.getString("medOrgOrd") + "-" + SEQ.incrementAndGet());
            data.put("payToken", UUID.randomUUID().toString().replace("-", ""));
            data.put("orderStatus", "0");
            data.put("medfeeSumamt", req.getString("medfeeSumamt"));
            JSONObject order = (JSONObject) data.clone();
            order.put("request", req);
            GZ_ORDERS.put(data.getString("payOrdId"), order);
            reply.put("code", "0");
            reply.put("message", "下单成功");
            reply.put("data", data);
        }
        StandInServer.reply(ex, 200, "application/json", reply.toJSONString());
    }
}
