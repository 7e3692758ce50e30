/*
 * Builds one fee upload with DataHandler once in @BeforeAll, posts it to the local mobile-platform
 * endpoint and keeps the sealed reply, which the tests then open plainly, with a tampered
 * signature and through the New and Six readers. The SM4 test checks the cipher alone against a
 * known vector and needs no server.
 */
package com.tormeria.medicarecore.util.tool.encryption;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.hutool.http.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import stubs.StandInServer;

/** DataHandler's envelope against the mobile-platform stand-in, which opens and seals it with bouncycastle. */
class DataHandlerTest {

    private static final String PLATFORM = "http://127.0.0.1:" + StandInServer.PORT + "/mobile/";

    private static DataHandler handler;

    /** A good platform reply to a 6201 upload built by DataHandler. */
    private static String reply;

    @BeforeAll
    static void upload() throws Exception {
        // The server must be up before the upload below, because reply is fetched only here and
        // shared by every test.
        StandInServer.start(StandInServer.PORT);
        // the organ row's keys (stubs/seed/01-organs.sql): platform public key, hospital private key
        handler = DataHandler.newInstance("HOSPAPP202612160001", "Sec3tKey4MobilePay01",
                "BDGWhOjOIZf83SPqzM3pWPbm8W5h0JCsqPux3YgkX58lKzsXw4Rw/3agXVwIrhM9oJemZuoiNh6ZIji8q319nR8=",
                "aoUJ4gyok3Iu3i7nj0doQXGUcf65GlYge7be/clRkhs=");
        // Two fee lines of 12.30 and 7.70, which the platform must total to 20.00.
        JSONObject data = new JSONObject().fluentPut("medOrgOrd", "DH-1").fluentPut("userName", "张三")
                .fluentPut("feedetailList", List.of(new JSONObject().fluentPut("detItemFeeSumamt", "12.30"),
                        new JSONObject().fluentPut("detItemFeeSumamt", "7.70")));
        reply = HttpUtil.post(PLATFORM + "org/local/api/hos/uldFeeInfo", handler.buildReqData(data));
    }

    @Test
    void sm4StandardVector() {
        // The key is also the plaintext; only the first 16-byte block is compared with the vector,
        // the rest of the cipher being padding.
        byte[] key = Hex.decode("0123456789abcdeffedcba9876543210");
        byte[] cipher = SM4Util.encrypt_Ecb_Padding(key, key);
        assertEquals("681edf34d206965e86b3e94f536e4246", Hex.toHexString(cipher, 0, 16));
        assertArrayEquals(key, SM4Util.decrypt_Ecb_Padding(key, cipher));
    }

    @Test
    void platformOpensTheRequestAndTheSignedReplyIsRead() throws Exception {
        // payOrdId from the opened reply is looked up at the platform to confirm it kept the
        // request's medOrgOrd and the fee total.
        JSONObject rsp = JSON.parseObject(handler.processRspData(reply));
        assertEquals(0, rsp.getIntValue("code"));
        String payOrdId = rsp.getJSONObject("data").getString("payOrdId");
        JSONObject order = JSON.parseObject(HttpUtil.post(PLATFORM + "test/order", "{\"payOrdId\":\"" + payOrdId + "\"}"));
        assertEquals("DH-1", order.getString("medOrgOrd"));
        assertEquals("20.00", order.getString("feeSumamt"));
    }

    @Test
    void tamperedSignatureIsRefusedByEveryVariant() {
        JSONObject rsp = JSON.parseObject(reply);
        String sign = rsp.getString("signData");
        // Changes only the last character of signData (a 0 becomes 1, anything else becomes 0), so
        // the signature differs and the rest of the reply is untouched.
        rsp.put("signData", sign.substring(0, sign.length() - 1) + (sign.endsWith("0") ? "1" : "0"));
        for (Executable read : List.<Executable>of(() -> handler.processRspData(rsp.toJSONString()),
                () -> handler.processRspDataNew(rsp.toJSONString()), () -> handler.processRspDataSix(rsp.toJSONString()))) {
            assertEquals(FuncRetCode.ERROR_CODE_SIGN_ERROR.getCode(), assertThrows(ServerException.class, read).getCode());
        }
    }

    @Test
    void newAndSixVariantsGiveTheDecryptedData() throws Exception {
        JSONObject data = JSON.parseObject(handler.processRspData(reply)).getJSONObject("data");
        // processRspDataNew gives the data object alone, while processRspDataSix gives the whole
        // reply with that data inside.
        assertEquals(32, data.getString("payToken").length());
        assertEquals(data, JSON.parseObject(handler.processRspDataNew(reply)));
        assertEquals(data, JSON.parseObject(handler.processRspDataSix(reply)).getJSONObject("data"));
    }
}
