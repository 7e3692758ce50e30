package com.tormeria.medicarecore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The mobile-payment jobs (6201, 6202, 6301, 6203, 6401) through the program against the platform stand-in. */
class MobilePaymentTest extends StandInTest {

    /**
     * Unwraps a successful reply. The program's message is used as the failure text, so a refused
     * call shows why. Only then does it descend into body.data, which a "0" reply would not carry.
     */
    private static JSONObject data(JSONObject result) {
        assertEquals("1", result.getString("code"), result.getString("message"));
        return result.getJSONObject("body").getJSONObject("data");
    }

    /**
     * Posts a 6201 upload with two fee lines totalling 30.50 (10.20 + 20.30). The visit id is
     * derived from the order number, so each upload names its own visit.
     */
    private JSONObject upload(String medOrgOrd) {
        return post("moveUploadInfo", new JSONObject().fluentPut("organCode", "360ZFB").fluentPut("medOrgOrd", medOrgOrd)
                .fluentPut("psnNo", "PSN-MP").fluentPut("mdtrtId", "MD-" + medOrgOrd).fluentPut("insutype", "310")
                .fluentPut("insuplcAdmdvs", "360100").fluentPut("userName", "张三").fluentPut("idNo", "360101199001011234")
                .fluentPut("feedetailList", List.of(new JSONObject().fluentPut("detItemFeeSumamt", "10.20"),
                        new JSONObject().fluentPut("detItemFeeSumamt", "20.30"))));
    }

    /** A 6201 upload: the body that names its order in the later calls. */
    private JSONObject uploaded() {
        // Keeps only the two ids from the reply plus the person fields, so the same body can be
        // posted unchanged to every follow-on endpoint.
        JSONObject ids = data(upload("MP-" + System.nanoTime()));
        return new JSONObject().fluentPut("organCode", "360ZFB").fluentPut("payOrdId", ids.getString("payOrdId"))
                .fluentPut("payToken", ids.getString("payToken")).fluentPut("userName", "张三").fluentPut("idNo", "360101199001011234");
    }

    /**
     * data() fails the test here if ordering is refused, so callers always start from an order
     * that exists.
     */
    private JSONObject ordered() {
        JSONObject ids = uploaded();
        data(post("createPayMedicalOrder", ids));
        return ids;
    }

    @Test
    void moveUploadInfoSavesTheUploadAndReadsItBack() {
        String ord = "MP-" + System.nanoTime();
        // The payOrdId handed back must be the one stored against this order number.
        JSONObject ids = data(upload(ord));
        assertEquals(ids.getString("payOrdId"),
                jdbc.queryForObject("SELECT pay_ord_id FROM yb_move_upload_info WHERE med_org_ord = ?", String.class, ord));
        // Reading the upload back by order number must give the same payToken as the upload reply.
        JSONObject saved = JSON.parseObject(rest.getForObject("/cz/medicalBusiness/queryMedicareUploadResult?orderId=" + ord, String.class));
        assertEquals(ids.getString("payToken"), saved.getJSONObject("body").getString("payToken"));
    }

    @Test
    void createPayMedicalOrderSavesTheOrderAndRefusesATokenNeverIssued() {
        JSONObject ids = uploaded();
        // The body is cloned before its token is overridden, so ids stays intact for the
        // legitimate call below. A token never issued must be refused, with a message that names
        // payToken.
        JSONObject foreign = post("createPayMedicalOrder", ((JSONObject) ids.clone()).fluentPut("payToken", "NEVER-ISSUED"));
        assertEquals("0", foreign.getString("code"));
        assertTrue(foreign.getString("message").contains("payToken"));
        // The real token is then accepted and the order is stored with order_state "0".
        assertEquals(ids.getString("payOrdId"), data(post("createPayMedicalOrder", ids)).getString("payOrdId"));
        assertEquals("0", jdbc.queryForObject("SELECT order_state FROM yb_pay_medical_order WHERE pay_ord_id = ?",
                String.class, ids.getString("payOrdId")));
    }

    @Test
    void queryMedicalSettlementOrderReportsUnsettledUntilSettled() {
        JSONObject ids = ordered();
        JSONObject before = data(post("queryMedicalSettlementOrder", ids));
        assertEquals("1", before.getString("ordStas"));
        assertNull(before.get("extData"));
        standIn("/mobile/test/settle", ids.toJSONString());
        JSONObject after = data(post("queryMedicalSettlementOrder", ids));
        assertEquals("6", after.getString("ordStas"));
        assertEquals("PSN-MP", JSON.parseObject(after.getString("extData")).getJSONObject("setlinfo").getString("psnNo"));
    }

    @Test
    void refundOrderRefusesAnUnsettledOrderAndRefundsASettledOne() {
        JSONObject ids = ordered();
        assertEquals("0", post("refundOrder", ids).getString("code"));
        standIn("/mobile/test/settle", ids.toJSONString());
        JSONObject refund = data(post("refundOrder", ids));
        assertEquals("SUCC", refund.getString("refStatus"));
        assertNotNull(JSON.parseObject(refund.getString("extData")).getJSONObject("setlInfo").getString("setl_id"));
    }

    @Test
    void medicalRevokeorderRevokesTheOrder() {
        JSONObject ids = ordered();
        assertEquals(ids.getString("payOrdId"), data(post("medicalRevokeorder", ids)).getString("payOrdId"));
        assertTrue(JSON.parseObject(standIn("/mobile/test/order", ids.toJSONString())).getBooleanValue("revoked"));
    }
}
