/*
 * Drives TencentServicce and MedicalPaymentService end to end: helpers build requests with a fixed
 * card, amount and organ code, then tests mark orders paid, query, close, refund or list them
 * through the service and read back what the test endpoints kept. Organ 360ZFB carries the plain
 * WeChat order tests, while 130188 is the organ whose paid orders lead to HIS bills, so those
 * tests first run the mobile-platform upload, order and settle steps through settled() and then
 * create and pay a WeChat order with the same number. Bill checks poll or sleep because bills
 * appear some time after the query that triggers them. createWithWrong edits the shared
 * yb_tencent_config row of 360ZFB and writes the old value back in finally, so the other tests
 * that read that config depend on the restore.
 */
package com.tormeria.medicarecore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DateUtil;
import cn.hutool.crypto.SecureUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbTencentConfigResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.GetTokenRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.QueryOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RefundOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RefundRequestContent;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RequestContent;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.TencentCloseOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.TencentCreadOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.TencentQueryRefundRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.TencentRefundRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.TencentbilldownloadRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.UserQueryRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.GetTokenResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.QueryOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.TencentCreadOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.UserQueryResponse;
import com.tormeria.medicarecore.ybBusiness.service.nc.MedicalPaymentService;
import com.tormeria.medicarecore.ybBusiness.service.nc.TencentServicce;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/** TencentServicce's nine calls and the WeChat refund flow against the WeChat, Tencent, mobile and HIS stand-ins. */
@ExtendWith(OutputCaptureExtension.class)
class WechatTest extends StandInTest {

    /**
     * ORGAN is used for the order, close, refund and bill-download tests; BILL_ORGAN is used
     * wherever HIS bills or the auth_no table are checked.
     */
    private static final String ORGAN = "360ZFB";
    private static final String BILL_ORGAN = "130188";
    private static final String CARD = "36010219900101123x";

    @Autowired
    private TencentServicce tencent;

    @Autowired
    private MedicalPaymentService payment;

    /**
     * Numbers are "WX" plus System.nanoTime(), so calls made one after another get different
     * numbers and each test's orders stay apart in the endpoints' shared memory.
     */
    private static String no() {
        return "WX" + System.nanoTime();
    }

    /**
     * Reads the organ's yb_tencent_config row through the service itself, so the app id, secret
     * and merchant number put into the close, refund-query and bill requests are the ones the
     * service uses.
     */
    private YbTencentConfigResponse config(String organ) {
        return tencent.getTencentConfig(organ).getBody();
    }

    /**
     * Each order is for total_fee "1250" and the fixed card; the empty RequestContent reaches the
     * WeChat endpoint as "{}". The whole ResultResponse is returned so callers can check the code
     * as well as the body.
     */
    private ResultResponse<TencentCreadOrderResponse> create(String organ, String no) {
        TencentCreadOrderRequest r = new TencentCreadOrderRequest();
        r.setOrganCode(organ);
        r.setHosp_out_trade_no(no);
        r.setTotal_fee("1250");
        r.setUser_card_no(CARD);
        r.setRequest_content(new RequestContent());
        return tencent.tencentCreateOrder(r);
    }

    /**
     * Besides giving the status, this query is the call the 130188 tests make after pay() before
     * they wait for a payment bill.
     */
    private QueryOrderResponse query(String organ, String no) {
        QueryOrderRequest r = new QueryOrderRequest();
        r.setOrganCode(organ);
        r.setHosp_out_trade_no(no);
        return tencent.tencentQueryOrder(r).getBody();
    }

    /**
     * Marks the order paid at the WeChat test endpoint only; the service learns of the payment at
     * the next query.
     */
    private static String pay(String no) {
        return standIn("/wechat/test/pay", new JSONObject().fluentPut("hosp_out_trade_no", no).toJSONString());
    }

    /**
     * The refund number is the order number itself, and the refund-query test looks it up with
     * that same value.
     */
    private TencentRefundRequest refundRequest(String organ, String no) {
        TencentRefundRequest r = new TencentRefundRequest();
        r.setOrganCode(organ);
        r.setHosp_out_refund_no(no);
        r.setRequest_content(new RefundRequestContent());
        return r;
    }

    /** The real payment flow at the mobile platform for hospital order {@code no}: upload, order, settle. */
    private JSONObject settled(String no, String insuCode) {
        // The visit id is "MD-" plus the order number, which is how bills() later finds this
        // visit's bills; insuCode is the only field callers vary. The reply's body.data carries
        // payOrdId and payToken.
        JSONObject ids = post("moveUploadInfo", new JSONObject().fluentPut("organCode", BILL_ORGAN).fluentPut("medOrgOrd", no)
                .fluentPut("insuCode", insuCode).fluentPut("psnNo", "PSN-WX").fluentPut("mdtrtId", "MD-" + no)
                .fluentPut("insutype", "310").fluentPut("insuplcAdmdvs", "130100").fluentPut("userName", "李华")
                .fluentPut("idNo", "130102198505052345").fluentPut("idType", "01")
                .fluentPut("feedetailList", List.of(new JSONObject().fluentPut("detItemFeeSumamt", "12.50"))))
                .getJSONObject("body").getJSONObject("data");
        // The same JSONObject is posted to createPayMedicalOrder, sent to the settle endpoint,
        // returned, and in the refund test mapped onto RefundOrderRequest.
        JSONObject order = new JSONObject().fluentPut("organCode", BILL_ORGAN).fluentPut("payOrdId", ids.getString("payOrdId"))
                .fluentPut("payToken", ids.getString("payToken")).fluentPut("userName", "李华").fluentPut("idNo", "130102198505052345");
        // Code "1" means the platform accepted the order; the settle call after it is made without
        // checking its reply.
        assertEquals("1", post("createPayMedicalOrder", order).getString("code"));
        standIn("/mobile/test/settle", order.toJSONString());
        return order;
    }

    /** The HIS stand-in's bills of 130188 for this visit and refund flag, polled briefly (they are saved in the background). */
    private static List<JSONObject> bills(String no, String refdSetlFlag, boolean await) throws InterruptedException {
        // With await true the loop reads up to 51 times, 100 ms apart, about five seconds, and
        // returns as soon as a match appears; with await false it returns after the first read,
        // possibly empty.
        for (int i = 0; ; i++) {
            // The endpoint returns every bill of 130188, so the filter keeps only this visit's
            // mdtrtId and the wanted refdSetlFlag: the tests use "0" for payment bills and "1" for
            // refund bills.
            List<JSONObject> bills = JSON.parseObject(standIn("/his/test/bills", "{\"organCode\":\"" + BILL_ORGAN + "\"}"))
                    .getJSONArray("body").toJavaList(JSONObject.class).stream()
                    .filter(b -> ("MD-" + no).equals(b.getString("mdtrtId")) && refdSetlFlag.equals(b.getString("refdSetlFlag")))
                    .collect(Collectors.toList());
            if (!await || !bills.isEmpty() || i == 50) {
                return bills;
            }
            Thread.sleep(100);
        }
    }

    @Test
    void getTencentConfigReadsTheOrgansRow() {
        assertEquals("1900000188", config(BILL_ORGAN).getMerchantNo());
    }

    @Test
    void userQuerySavesTheAuthorisationAndGivesTheGatewaysRefusal() {
        UserQueryRequest r = new UserQueryRequest();
        r.setOrganCode(BILL_ORGAN);
        r.setQrcode("QR" + no());
        r.setOpenid("openid-wx");
        ResultResponse<UserQueryResponse> res = tencent.userQuery(r);
        assertEquals("1", res.getCode(), res.getMessage());
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM auth_no WHERE organ_code = ? AND pay_auth_no = ?",
                Integer.class, BILL_ORGAN, res.getBody().getPay_auth_no()));
        // Only the QR code changes, so the code "0" comes from the missing QR code alone.
        r.setQrcode(null);
        assertEquals("0", tencent.userQuery(r).getCode());
    }

    @Test
    void gettokenUsesTheRequestsAppAndSecret() {
        GetTokenRequest r = new GetTokenRequest();
        r.setAgentappid(config(ORGAN).getAppId());
        r.setAgentsecret(config(ORGAN).getAppSecret());
        assertNotNull(tencent.gettoken(r).getBody().getAccess_token());
        // Only the secret changes, so the missing token and errcode "40125" come from the wrong
        // secret.
        r.setAgentsecret("wrong-secret");
        GetTokenResponse refused = tencent.gettoken(r).getBody();
        assertNull(refused.getAccess_token());
        assertEquals("40125", refused.getErrcode());
    }

    @Test
    void createOrderSendsTheHashedCardSignedWithoutOrganCode() {
        String no = no();
        TencentCreadOrderResponse res = create(ORGAN, no).getBody();
        assertEquals("SUCCESS", res.getResult_code());
        assertNotNull(res.getMed_trans_id());
        // The WeChat test endpoint returns the order it kept, so these asserts check what the
        // service sent: the card upper-cased, MD5-hashed and upper-cased again, no organCode
        // field, the organ's mch_id and the empty request content as "{}".
        JSONObject kept = JSON.parseObject(standIn("/wechat/test/order", "{\"hosp_out_trade_no\":\"" + no + "\"}"));
        assertEquals(SecureUtil.md5(CARD.toUpperCase()).toUpperCase(), kept.getString("user_card_no"));
        assertFalse(kept.containsKey("organCode"));
        assertEquals("1900000360", kept.getString("mch_id"));
        assertEquals("{}", kept.getString("request_content"));
    }

    @Test
    void queryOrderReportsNotpayUntilPaid() {
        String no = no();
        create(ORGAN, no);
        assertEquals("NOTPAY", query(ORGAN, no).getInsurance_trade_status());
        // The status is NOTPAY before this call and PAYED after it; the paid reply also carries
        // response_content as JSON with a feeSumamt.
        pay(no);
        QueryOrderResponse paid = query(ORGAN, no);
        assertEquals("PAYED", paid.getInsurance_trade_status());
        assertNotNull(JSON.parseObject(paid.getResponse_content()).getBigDecimal("feeSumamt"));
    }

    @Test
    void closeOrderClosesAnUnpaidOrder() {
        String no = no();
        create(ORGAN, no);
        TencentCloseOrderRequest r = new TencentCloseOrderRequest();
        r.setOrganCode(ORGAN);
        r.setAppid(config(ORGAN).getAppId());
        r.setMch_id(config(ORGAN).getMerchantNo());
        r.setHosp_out_trade_no(no);
        // The order was never paid, and the query afterwards must read CLOSED.
        assertEquals("SUCCESS", tencent.tencentCloseOrder(r).getBody().getResult_code());
        assertEquals("CLOSED", query(ORGAN, no).getInsurance_trade_status());
    }

    @Test
    void refundRefundsAPaidOrderAndQueryRefundFindsIt() {
        String no = no();
        create(ORGAN, no);
        pay(no);
        assertEquals("SUCCESS", tencent.tencentRefund(refundRequest(ORGAN, no)).getBody().getResult_code());
        assertEquals("REFUND", query(ORGAN, no).getInsurance_trade_status());
        TencentQueryRefundRequest r = new TencentQueryRefundRequest();
        r.setOrganCode(ORGAN);
        r.setAppid(config(ORGAN).getAppId());
        r.setMch_id(config(ORGAN).getMerchantNo());
        // Looked up by the refund number, which refundRequest set to the order number.
        r.setHosp_out_refund_no(no);
        assertEquals("SUCCESS", tencent.tencentQueryRefund(r).getBody().getResult_code());
    }

    @Test
    void billDownLoadListsTheDaysOrders() {
        String no = no();
        create(ORGAN, no);
        TencentbilldownloadRequest r = new TencentbilldownloadRequest();
        r.setOrganCode(ORGAN);
        r.setAppid(config(ORGAN).getAppId());
        r.setMch_id(config(ORGAN).getMerchantNo());
        // Today's date as yyyyMMdd, since the order was just created; the check looks for the
        // number followed by a comma, so a longer number starting with the same digits would not
        // match.
        r.setBill_date(DateUtil.format(DateUtil.date(), "yyyyMMdd"));
        assertTrue(tencent.tencentBillDownLoad(r).getBody().getBill_content().contains(no + ","));
    }

    @Test
    void paidOrderOf130188LeavesOneBillWithPactCodeByInsuCode() throws InterruptedException {
        // The same flow runs for two insuCodes: 369900 must give pactCode "2" and 130100 must give
        // "1".
        for (String[] insuCodeAndPact : new String[][]{{"369900", "2"}, {"130100", "1"}}) {
            String no = no();
            settled(no, insuCodeAndPact[0]);
            create(BILL_ORGAN, no);
            pay(no);
            query(BILL_ORGAN, no);
            assertEquals(1, bills(no, "0", true).size());
            // Two more queries and a one-second wait check that querying an already paid order
            // again adds no second payment bill, so the read after the sleep does not poll.
            query(BILL_ORGAN, no);
            query(BILL_ORGAN, no);
            Thread.sleep(1000);
            List<JSONObject> bills = bills(no, "0", false);
            assertEquals(1, bills.size());
            assertEquals(insuCodeAndPact[1], bills.get(0).getString("pactCode"));
        }
    }

    @Test
    void paidOrderWithoutUploadRecordShowsWhyNoBillIsSaved(CapturedOutput output) throws InterruptedException {
        String no = no();
        create(BILL_ORGAN, no);
        pay(no);
        assertEquals("PAYED", query(BILL_ORGAN, no).getInsurance_trade_status());
        // This order skipped settled(), so no upload record exists; up to 50 waits of 100 ms let
        // the background step print its error about that record.
        for (int i = 0; i < 50 && !output.getErr().contains("YbMoveUploadInfoEntrty.getMdtrtId()"); i++) {
            Thread.sleep(100);
        }
        assertTrue(output.getErr().contains("YbMoveUploadInfoEntrty.getMdtrtId()"));
        assertTrue(bills(no, "0", false).isEmpty());
    }

    /**
     * Reads the mobile platform's kept order for this payOrdId, which is where refundSetlId and
     * the revoked flag are checked.
     */
    private static JSONObject mobileOrder(JSONObject order) {
        return JSON.parseObject(standIn("/mobile/test/order", order.toJSONString()));
    }

    @Test
    void ybWechatReturnOrderAndRevokeRefundsRevokesAndSavesARefundBillBesideThePaymentBill() throws InterruptedException {
        String no = no();
        JSONObject order = settled(no, "130100");
        create(BILL_ORGAN, no);
        pay(no);
        query(BILL_ORGAN, no);
        // The payment bill's setlId is kept to show that the refund bill gets a different one.
        String paidSetlId = bills(no, "0", true).get(0).getString("setlId");
        // The settled order already holds organCode, payOrdId, payToken, userName and idNo, so it
        // maps onto RefundOrderRequest; the WeChat refund part is added with the same order
        // number.
        RefundOrderRequest r = order.toJavaObject(RefundOrderRequest.class);
        r.setTencentRefundRequest(refundRequest(BILL_ORGAN, no));
        ResultResponse<String> res = payment.ybWechatReturnOrderAndRevoke(r);
        assertEquals("1", res.getCode(), res.getMessage());
        assertEquals("2", jdbc.queryForObject("SELECT order_state FROM yb_pay_medical_order WHERE pay_ord_id = ?",
                String.class, order.getString("payOrdId")));
        assertEquals("REFUND", query(BILL_ORGAN, no).getInsurance_trade_status());
        // One refund bill (flag "1") must carry the platform's refundSetlId, while the single
        // payment bill (flag "0") stays.
        List<JSONObject> refunds = bills(no, "1", true);
        assertEquals(1, refunds.size());
        assertEquals(mobileOrder(order).getString("refundSetlId"), refunds.get(0).getString("setlId"));
        assertNotEquals(paidSetlId, refunds.get(0).getString("setlId"));
        assertEquals(1, bills(no, "0", false).size());
        // The revoke may finish after ybWechatReturnOrderAndRevoke returns, so the revoked flag is
        // polled up to 50 times, 100 ms apart, before the final assert.
        for (int i = 0; i < 50 && !mobileOrder(order).getBooleanValue("revoked"); i++) {
            Thread.sleep(100);
        }
        assertTrue(mobileOrder(order).getBooleanValue("revoked"));
    }

    /** An order of 360ZFB created while one column of its Tencent config holds a wrong value. */
    private ResultResponse<TencentCreadOrderResponse> createWithWrong(String column, String value) {
        // The old value is read first and written back in finally, even when create throws, so the
        // config of 360ZFB is intact for the next test.
        String kept = jdbc.queryForObject("SELECT " + column + " FROM yb_tencent_config WHERE organ_code = ?", String.class, ORGAN);
        jdbc.update("UPDATE yb_tencent_config SET " + column + " = ? WHERE organ_code = ?", value, ORGAN);
        try {
            return create(ORGAN, no());
        } finally {
            jdbc.update("UPDATE yb_tencent_config SET " + column + " = ? WHERE organ_code = ?", kept, ORGAN);
        }
    }

    @Test
    void wrongPayKeyWrongAppSecretAndNoConfigGiveErrors() {
        // An organ with no config row gets code "0" both from the config read and from order
        // creation.
        assertEquals("0", tencent.getTencentConfig("NO-ORGAN").getCode());
        assertEquals("0", create("NO-ORGAN", no()).getCode());
        // A wrong pay key still reaches the gateway, which answers with return_code FAIL and a
        // signature error; a wrong app secret gives code "0" on the ResultResponse itself instead.
        TencentCreadOrderResponse wrongKey = createWithWrong("pay_key", "WrongPayKey0123456789").getBody();
        assertEquals("FAIL", wrongKey.getReturn_code());
        assertEquals("签名错误", wrongKey.getReturn_msg());
        assertEquals("0", createWithWrong("app_secret", "wrong-secret").getCode());
    }
}
