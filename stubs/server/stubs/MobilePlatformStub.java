/*
 * Every request under /mobile/ goes through one handler. Test paths read or settle a kept order in
 * plain JSON. Every other path rereads the appId's entry from the data file and decrypts and
 * verifies the request. It is then dispatched on the path after the hos API prefix, and the answer
 * is signed and encrypted in turn. Any RuntimeException on the way, such as a bad signature, a
 * failed decryption, an unknown payOrdId or a wrong payToken, becomes a code 1 reply. The ORDERS
 * map is shared by all handler threads, and an order exists only after uldFeeInfo, whose payToken
 * later calls must present. A refund also needs the order in state "6", which only the settle test
 * path sets. The SM4 key and the signed string both come from the appId's secret. Amounts are
 * BigDecimal: for a 10.05 total, the fund share 7.035 rounds half-up to 7.04 and cash is the
 * remaining 3.01.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tormeria.medicarecore.util.tool.encryption.CommonUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in (not the real service) for the insurance mobile-payment platform, under /mobile/. It opens
 * the SM4-encrypted, SM2-signed envelope the hospital sends (secret and keys per appId in
 * stubs/data/mobile.json) and answers 6201 uldFeeInfo, 6202 pay_order, 6203 refund_Order,
 * 6301 query_order_info and 6401 revoke_order sealed the same way with its own SM2 key; refusals
 * answer a non-zero code, unencrypted. Orders are kept in memory and stay unsettled until
 * POST /mobile/test/settle {payOrdId}; POST /mobile/test/order {payOrdId} shows a kept order. A settlement's
 * clearing area is the upload's insuplcAdmdvs, else its insuCode; a refund settles under a setl_id of its own.
 */
class MobilePlatformStub {

    private static final String API = "/mobile/org/local/api/hos/";
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

    static void register(HttpServer server) {
        server.createContext("/mobile/", MobilePlatformStub::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = StandInServer.read(ex);
        String reply;
        try {
            JSONObject req = JSON.parseObject(body);
            if (path.startsWith("/mobile/test/")) {
                JSONObject order = known(req.getString("payOrdId"));
                if (path.endsWith("/settle")) {
                    order.fluentPut("ordStas", "6").fluentPut("setlId", "SETL" + SEQ.incrementAndGet())
                            .put("setlTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                }
                reply = order.toJSONString();
            } else {
                JSONObject app = JSON.parseObject(Files.readString(Path.of("stubs/data/mobile.json")))
                        .getJSONObject(req.getString("appId"));
                if (app == null) {
                    throw new IllegalArgumentException("未知应用：" + req.getString("appId"));
                }
                reply = seal(app, req.getString("appId"), answer(path, open(app, req)));
            }
        } catch (RuntimeException e) {
            reply = new JSONObject().fluentPut("code", 1).fluentPut("message", e.getMessage()).toJSONString();
        }
        StandInServer.reply(ex, 200, "application/json", reply);
    }

    private static JSONObject answer(String path, JSONObject data) {
        switch (path.startsWith(API) ? path.substring(API.length()) : path) {
            case "uldFeeInfo": {
                BigDecimal total = data.getJSONArray("feedetailList").stream()
                        .map(l -> new BigDecimal(((JSONObject) l).getString("detItemFeeSumamt"))).reduce(BigDecimal.ZERO, BigDecimal::add);
                String payOrdId = "ORD" + SEQ.incrementAndGet();
                String payToken = UUID.randomUUID().toString().replace("-", "");
                ORDERS.put(payOrdId, new JSONObject().fluentPut("payOrdId", payOrdId).fluentPut("payToken", payToken)
                        .fluentPut("medOrgOrd", data.getString("medOrgOrd")).fluentPut("psnNo", data.getString("psnNo"))
                        .fluentPut("mdtrtId", data.getString("mdtrtId")).fluentPut("insutype", data.getString("insutype"))
                        .fluentPut("clrOptins", data.getString(data.containsKey("insuplcAdmdvs") ? "insuplcAdmdvs" : "insuCode"))
                        .fluentPut("feeSumamt", total.toPlainString())
                        .fluentPut("ordStas", "0").fluentPut("revoked", false));
                return new JSONObject().fluentPut("payOrdId", payOrdId).fluentPut("payToken", payToken);
            }
            case "pay_order": {
                JSONObject order = issued(data).fluentPut("ordStas", "1");
                return reply(order).fluentPut("payToken", order.getString("payToken")).fluentPut("mdtrtId", order.getString("mdtrtId"));
            }
            case "query_order_info": {
                JSONObject order = issued(data);
                JSONObject out = reply(order).fluentPut("ordStas", order.getString("ordStas"));
                return order.containsKey("setlId") ? out.fluentPut("extData", new JSONObject().fluentPut("setlinfo", setlInfo(order, false))) : out;
            }
            case "refund_Order": {
                JSONObject order = issued(data);
                if (!"6".equals(order.getString("ordStas"))) {
                    throw new IllegalArgumentException("订单未结算，不能退款：" + order.getString("payOrdId"));
                }
                order.fluentPut("ordStas", "7").put("refundSetlId", "SETL" + SEQ.incrementAndGet());
                JSONObject refund = setlInfo(order, true).fluentPut("setl_id", order.getString("refundSetlId"));
                return reply(order).fluentPut("refStatus", "SUCC").fluentPut("extData", new JSONObject().fluentPut("setlInfo", refund));
            }
            case "revoke_order":
                return reply(issued(data).fluentPut("ordStas", "12").fluentPut("revoked", true));
            default:
                throw new IllegalArgumentException("未知接口：" + path);
        }
    }

    private static JSONObject reply(JSONObject order) {
        return new JSONObject().fluentPut("payOrdId", order.getString("payOrdId"));
    }

    /** An order this platform issued, named by payOrdId and the payToken it gave. */
    private static JSONObject issued(JSONObject data) {
        JSONObject order = known(data.getString("payOrdId"));
        if (!order.getString("payToken").equals(data.getString("payToken"))) {
            throw new IllegalArgumentException("payToken无效：" + data.getString("payOrdId"));
        }
        return order;
    }

    /** Settlement of a settled order: 70% paid by the fund, the rest in cash; keys camelCase or snake_case. */
    private static JSONObject setlInfo(JSONObject order, boolean snake) {
        BigDecimal total = new BigDecimal(order.getString("feeSumamt"));
        BigDecimal fund = total.multiply(new BigDecimal("0.7")).setScale(2, RoundingMode.HALF_UP);
        JSONObject camel = new JSONObject().fluentPut("medfeeSumamt", total.toPlainString()).fluentPut("fundPaySumamt", fund.toPlainString())
                .fluentPut("acctPay", "0.00").fluentPut("psnCashPay", total.subtract(fund).toPlainString()).fluentPut("clrType", "11").fluentPut("clrWay", "1");
        for (String key : new String[]{"mdtrtId", "psnNo", "insutype", "clrOptins", "setlId", "setlTime"}) {
            camel.put(key, order.get(key));
        }
        JSONObject out = new JSONObject();
        camel.forEach((k, v) -> out.put(snake ? k.replaceAll("([A-Z])", "_$1").toLowerCase() : k, v));
        return out;
    }

    private static JSONObject known(String payOrdId) {
        JSONObject order = payOrdId == null ? null : ORDERS.get(payOrdId);
        if (order == null) {
            throw new IllegalArgumentException("支付订单不存在：" + payOrdId);
        }
        return order;
    }

    /** Decrypts encData and checks signData with the hospital's public key; gives the request data. */
    private static JSONObject open(JSONObject app, JSONObject req) {
        String secret = app.getString("secret");
        JSONObject data = JSON.parseObject(new String(
                sm4(false, sm4Key(req.getString("appId"), secret), Hex.decode(req.getString("encData"))), UTF_8));
        Map<String, Object> signed = new TreeMap<>(req);
        signed.put("data", data);
        SM2Signer signer = new SM2Signer();
        signer.init(false, new ECPublicKeyParameters(CURVE.getCurve().decodePoint(key(app, "hospitalPublicKey")), DOMAIN));
        byte[] msg = CommonUtil.getSignStr(secret, signed).getBytes(UTF_8);
        signer.update(msg, 0, msg.length);
        if (!signer.verifySignature(Hex.decode(req.getString("signData")))) {
            throw new IllegalArgumentException("验签失败");
        }
        return data;
    }

    /** The reply envelope: data signed with the platform's private key, then encrypted into encData. */
    private static String seal(JSONObject app, String appId, JSONObject data) {
        String secret = app.getString("secret");
        Map<String, Object> reply = new TreeMap<>();
        reply.put("code", 0);
        reply.put("message", "成功");
        reply.put("appId", appId);
        reply.put("timestamp", System.currentTimeMillis());
        reply.put("data", data);
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ECPrivateKeyParameters(new BigInteger(1, key(app, "platformPrivateKey")), DOMAIN));
        byte[] msg = CommonUtil.getSignStr(secret, reply).getBytes(UTF_8);
        signer.update(msg, 0, msg.length);
        try {
            reply.put("signData", Hex.toHexString(signer.generateSignature()));
        } catch (CryptoException e) {
            throw new IllegalStateException(e);
        }
        reply.put("encData", Hex.toHexString(sm4(true, sm4Key(appId, secret), data.toJSONString().getBytes(UTF_8))));
        reply.remove("data");
        return JSON.toJSONString(reply);
    }

    private static byte[] key(JSONObject app, String name) {
        return Base64.getDecoder().decode(app.getString(name));
    }

    /** SM4-ECB of the secret under appId's first 16 characters; the first 16 hex digits, upper-cased, are the key. */
    private static byte[] sm4Key(String appId, String secret) {
        String hex = Hex.toHexString(sm4(true, appId.substring(0, 16).getBytes(UTF_8), secret.getBytes(UTF_8)));
        return hex.substring(0, 16).toUpperCase().getBytes(UTF_8);
    }

    private static byte[] sm4(boolean encrypt, byte[] key, byte[] in) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(key));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int len = cipher.processBytes(in, 0, in.length, out, 0);
        try {
            len += cipher.doFinal(out, len);
        } catch (InvalidCipherTextException e) {
            throw new IllegalArgumentException("报文解密失败", e);
        }
        return Arrays.copyOf(out, len);
    }
}
