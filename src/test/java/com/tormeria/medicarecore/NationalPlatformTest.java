/*
 * Exercises the national-platform jobs through the program's controller. Each body is built by
 * req() with a default organ that a test may override. Helpers chain the visit life cycle:
 * register() opens a visit and returns its mdtrt_id, registerWithFees() uploads fee lines against
 * it, settle() settles it, and bankOrder() places a bank payment order. Tests then check both the
 * reply and the rows the program wrote. Replies come in two shapes: output as a nested object read
 * through ok(), or as JSON text read through okText(). Refusals are checked through error(), which
 * yields the message the program passes on.
 */
package com.tormeria.medicarecore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The national-platform jobs of MedicalBusinessCzController, against the platform stand-in. */
class NationalPlatformTest extends StandInTest {

    private static final String ZHANG = "360102199001011234";
    private static final String ZHANG_PSN = "36000000000000000001";
    private static final String LI = "130102198505052345";

    /**
     * Builds the body from alternating key/value arguments. organCode is put first as 360ZFB, and
     * a later organCode pair overwrites that value in place. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException on the last key, and a non-String key throws
     * ClassCastException.
     */
    private static Map<String, Object> req(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("organCode", "360ZFB");
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** Posts and expects success; gives the YbBaseResponse body. */
    private JSONObject ok(String path, Map<String, Object> body) {
        // The message goes into the failure text, so an unexpected refusal shows its reason.
        JSONObject r = post(path, body);
        assertEquals("1", r.getString("code"), r.getString("message"));
        return r.getJSONObject("body");
    }

    /** The output of a job whose output comes back as JSON text. */
    private JSONObject okText(String path, Map<String, Object> body) {
        // These jobs return output as a string holding JSON, so it is parsed a second time here.
        return JSON.parseObject(ok(path, body).getString("output"));
    }

    /**
     * Expects a refusal and returns its message for exact comparison by the caller.
     */
    private String error(String path, Map<String, Object> body) {
        JSONObject r = post(path, body);
        assertEquals("0", r.getString("code"));
        return r.getString("message");
    }

    /**
     * The OTP number uses nanoTime, so each call is a fresh registration. The visit id is read
     * from output.data of the reply.
     */
    private String register(String organCode) {
        JSONObject out = ok("ybRegistration", req("organCode", organCode, "psn_no", ZHANG_PSN, "insutype", "310",
                "insuplc_admdvs", "360100", "ipt_otp_no", "OTP-" + System.nanoTime(), "psn_name", "张明",
                "begntime", "2026-01-05 09:00:00")).getJSONObject("output").getJSONObject("data");
        return out.getString("mdtrt_id");
    }

    /**
     * Each amount becomes one fee line with count 1, unit price equal to the amount, and serial
     * F0, F1 and so on. For example, ("12.50", "7.50") uploads two lines totalling 20.00 under
     * batch B1.
     */
    private String registerWithFees(String... amounts) {
        String mdtrt = register("360ZFB");
        JSONArray lines = new JSONArray();
        for (int i = 0; i < amounts.length; i++) {
            lines.add(Map.of("feedetl_sn", "F" + i, "det_item_fee_sumamt", amounts[i], "cnt", "1", "pric", amounts[i]));
        }
        okText("upLoadFeeDetailInfo", req("mdtrt_id", mdtrt, "psn_no", ZHANG_PSN, "chrg_bchno", "B1", "feedetail", lines));
        return mdtrt;
    }

    private JSONObject settle(String mdtrt) {
        // Returns only the setlinfo part, from which callers take setl_id.
        return okText("outpatientsettlement", req("mdtrt_id", mdtrt, "psn_no", ZHANG_PSN)).getJSONObject("setlinfo");
    }

    @Test
    void signInGivesASignNo() {
        JSONObject out = ok("ybSignin", req("opter", "HLWYY")).getJSONObject("output").getJSONObject("signinoutb");
        assertFalse(out.getString("sign_no").isEmpty());
    }

    @Test
    void patientInfoKeepsValidInsuranceOnlyAndSavesThePerson() {
        // The person row is deleted first, so the save checked below must come from this lookup.
        jdbc.update("DELETE FROM yb_user_info WHERE id_no = ?", ZHANG);
        JSONObject out = ok("getYbPatientInfo", req("mdtrt_cert_type", "02", "mdtrt_cert_no", ZHANG)).getJSONObject("output");
        assertEquals("张明", out.getJSONObject("baseinfo").getString("psn_name"));
        JSONArray insu = out.getJSONArray("insuinfo");
        // Only one insurance entry is kept, the 310 one, and the saved person row carries that
        // insutype.
        assertEquals(1, insu.size());
        assertEquals("310", insu.getJSONObject(0).getString("insutype"));
        Map<String, Object> row = jdbc.queryForMap("SELECT psn_no, user_name, insutype FROM yb_user_info WHERE id_no = ?", ZHANG);
        assertEquals(ZHANG_PSN, row.get("psn_no"));
        assertEquals("张明", row.get("user_name"));
        assertEquals("310", row.get("insutype"));

        // all entries dropped (status and 330): no valid insurance, nothing saved
        assertEquals("未获取到个人有效参保信息", error("getYbPatientInfo", req("certno", "130203197003033456")));
        // When filtering leaves no entry, the lookup is refused and no person row is written for
        // that identity.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM yb_user_info WHERE id_no = ?", Integer.class, "130203197003033456"));
    }

    @Test
    void organ130188AlsoDropsInsutype320() {
        // Under the default organ this person's 320 entry is kept. Under organ 130188 the same
        // lookup ends with no valid insurance, so that organ drops 320 as well.
        JSONArray insu = ok("getYbPatientInfo", req("certno", LI)).getJSONObject("output").getJSONArray("insuinfo");
        assertEquals("320", insu.getJSONObject(0).getString("insutype"));
        assertEquals("未获取到个人有效参保信息", error("getYbPatientInfo", req("organCode", "130188", "certno", LI)));
    }

    @Test
    void organ130213GoesThroughItsOwnAddress() {
        // The platform reply id starts with GS only when the call goes through organ 130213. A
        // registration under that organ is stored with that organ code.
        assertFalse(ok("getYbPatientInfo", req("certno", ZHANG)).getString("inf_refmsgid").startsWith("GS"));
        assertTrue(ok("getYbPatientInfo", req("organCode", "130213", "certno", ZHANG)).getString("inf_refmsgid").startsWith("GS"));
        String mdtrt = register("130213");
        assertEquals("130213", jdbc.queryForObject("SELECT organ_code FROM yb_registration WHERE mdtrt_id = ?", String.class, mdtrt));
    }

    @Test
    void registrationIsSavedAndRevokedOnce() {
        String mdtrt = register("360ZFB");
        Map<String, Object> row = jdbc.queryForMap("SELECT psn_no, psn_name, insutype FROM yb_registration WHERE mdtrt_id = ?", mdtrt);
        assertEquals(ZHANG_PSN, row.get("psn_no"));
        assertEquals("张明", row.get("psn_name"));

        // Revoking works once. The first call returns vali_flag "0", and the same request again is
        // refused with the platform's message naming the visit.
        Map<String, Object> revoke = req("mdtrt_id", mdtrt, "psn_no", ZHANG_PSN, "ipt_otp_no", "x");
        assertEquals("0", okText("ybRegistrationRevoke", revoke).getString("vali_flag"));
        // the platform's err_msg is passed through
        assertEquals("就诊信息不存在或已撤销：" + mdtrt, error("ybRegistrationRevoke", revoke));
    }

    @Test
    void visitInfoIsUploadedForAKnownVisit() {
        String mdtrt = register("360ZFB");
        Map<String, Object> info = req("mdtrtinfo", Map.of("mdtrt_id", mdtrt, "psn_no", ZHANG_PSN, "med_type", "11"),
                "diseinfo", List.of(Map.of("diag_type", "1", "diag_code", "I10.x00", "diag_name", "高血压")));
        // One diagnosis is sent with the visit, so the returned count is 1.
        assertEquals(1, okText("upLoadInfo", info).getIntValue("dise_cnt"));
    }

    @Test
    void feesOfASettlementAreQueriedForItsOwnVisitOnly() {
        // Two fees are uploaded and settled. costDetail returns them in upload order, so the
        // second line is 7.50.
        String mdtrt = registerWithFees("12.50", "7.50");
        String setlId = settle(mdtrt).getString("setl_id");
        JSONArray fees = ok("costDetail", req("mdtrt_id", mdtrt, "setl_id", setlId, "psn_no", ZHANG_PSN)).getJSONArray("output");
        assertEquals(2, fees.size());
        assertEquals("7.50", fees.getJSONObject(1).getString("det_item_fee_sumamt"));
        String other = registerWithFees("1.00");
        // Querying that settlement under a different visit is refused, so a settlement is matched
        // against its own visit.
        assertEquals("结算信息不存在：" + setlId, error("costDetail", req("mdtrt_id", other, "setl_id", setlId, "psn_no", ZHANG_PSN)));
    }

    @Test
    void budgetSettlementSplitsTheUploadedFees() {
        // The fees total 133.33, split into 93.33 from the fund and 40.00 in cash, which add back
        // to 133.33. compareTo is used rather than equals so that a scale difference such as 40
        // versus 40.00 doesn't fail.
        JSONObject setl = okText("budgetsettlement", req("mdtrt_id", registerWithFees("100.00", "33.33"), "psn_no", ZHANG_PSN))
                .getJSONObject("setlinfo");
        assertEquals(0, setl.getBigDecimal("medfee_sumamt").compareTo(new BigDecimal("133.33")));
        assertEquals(0, setl.getBigDecimal("fund_pay_sumamt").compareTo(new BigDecimal("93.33")));
        assertEquals(0, setl.getBigDecimal("psn_cash_pay").compareTo(new BigDecimal("40.00")));
    }

    @Test
    void settlementIsKeptAndRevoked() {
        // A single 50.00 line settles with 35.00 from the fund. This shows both in setlinfo and in
        // the first setldetail entry, whose fund type is 310100. Revoking with the same query then
        // reports refd_setl_flag "1".
        String mdtrt = registerWithFees("50.00");
        String setlId = settle(mdtrt).getString("setl_id");
        Map<String, Object> q = req("mdtrt_id", mdtrt, "setl_id", setlId, "psn_no", ZHANG_PSN);
        JSONObject output = ok("settlementInfo", q).getJSONObject("output");
        assertEquals(0, output.getJSONObject("setlinfo").getBigDecimal("fund_pay_sumamt").compareTo(new BigDecimal("35.00")));
        JSONObject fund = output.getJSONArray("setldetail").getJSONObject(0);
        assertEquals("310100", fund.getString("fund_pay_type"));
        assertEquals(0, fund.getBigDecimal("fund_payamt").compareTo(new BigDecimal("35.00")));
        assertEquals("1", okText("outpatientSettlementRevoke", q).getJSONObject("setlinfo").getString("refd_setl_flag"));
    }

    @Test
    void chronicDiseasesAndDesignatedOrgansOfThePerson() {
        // The person's chronic diseases can be read by person number or by identity number; the
        // latter gives two entries. The same number also gives the designated organs.
        JSONArray chronic = ok("medicalChronic", req("psn_no", ZHANG_PSN)).getJSONArray("output");
        assertEquals("M03900", chronic.getJSONObject(0).getString("opsp_dise_code"));
        assertEquals(2, ok("medicalChronicByCerdNo", req("certno", ZHANG)).getJSONArray("output").size());
        JSONArray organs = ok("checkOrgan", req("psn_no", ZHANG_PSN)).getJSONArray("output");
        assertEquals("H36010000001", organs.getJSONObject(0).getString("fixmedins_code"));
        // An identity with no chronic record is refused with the generic query-failure message.
        assertEquals("查询失败", error("medicalChronicByCerdNo", req("certno", "130203197003033456")));
    }

    private String bankOrder(String mdtrt) {
        // The payToken must be exactly 32 characters; the payOrdId is returned for the later state
        // queries.
        JSONObject order = ok("createBankPayMedicalOrder", req("payAuthNo", "AUTH-" + mdtrt, "mdtrtId", mdtrt)).getJSONObject("output");
        assertEquals(32, order.getString("payToken").length());
        return order.getString("payOrdId");
    }

    @Test
    void bankOrdersAreKeptAndTheSettlementNoticeChangesOnlyItsOwnState() {
        // Two orders on separate visits. The notice on the first moves only its state from "0" to
        // "6", while the second stays at "0".
        String first = bankOrder(register("360ZFB"));
        String second = bankOrder(register("360ZFB"));
        assertEquals("0", okText("queryOrderInfo", req("payOrdId", first)).getString("ordStas"));
        assertEquals(first, ok("medicalSettlementNotice", req("payOrdId", first)).getJSONObject("output").getString("payOrdId"));
        assertEquals("6", okText("queryOrderInfo", req("payOrdId", first)).getString("ordStas"));
        assertEquals("0", okText("queryOrderInfo", req("payOrdId", second)).getString("ordStas"));

        // An unknown order id or visit id is refused with a message that names it.
        assertEquals("支付订单不存在：PO-1", error("queryOrderInfo", req("payOrdId", "PO-1")));
        assertEquals("支付订单不存在：PO-1", error("medicalSettlementNotice", req("payOrdId", "PO-1")));
        assertEquals("就诊信息不存在或已撤销：M1", error("createBankPayMedicalOrder", req("payAuthNo", "AUTH-1", "mdtrtId", "M1")));
    }

    @Test
    void unknownOrganAndPlatformFailureWithoutMessage() {
        // An organ code with no configuration is refused with the configuration message.
        assertEquals("获取医保配置信息失败", error("ybSignin", req("organCode", "NOPE")));
        standIn("/national/test/fail", "{\"infno\":\"2202\"}");
        assertEquals("2202医保撤销失败", error("ybRegistrationRevoke", req("mdtrt_id", register("360ZFB"))));
    }
}
