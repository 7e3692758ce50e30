/*
 * Drives AliBusinessService and the Alipay flows of MedicalPaymentService, checking results, rows
 * read through jdbc, and trade states. The helpers build scenarios in layers. order uploads fees
 * and creates an insurance order through post, then signs its Alipay app-pay order. settleAndPay
 * settles and pays it through standIn. paidOrder then runs ybByAliPayOrderQuery so both stored
 * states read 1. Order, trade and code values carry a System.nanoTime suffix to keep them distinct
 * across tests and runs. revoked polls because the revoke can land after the triggering call
 * returns.
 */
package com.tormeria.medicarecore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.response.AlipayTradeFastpayRefundQueryResponse;
import com.alipay.api.response.AlipayTradeQueryResponse;
import com.tormeria.medicarecore.util.tool.RabbitMqUtils;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayCreateOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayGetAuthNoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayGetTokenRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayOrderCloseRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayQueryRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayRefuntExtendParamsEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayRefuntQueryRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayRefuntRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayGetAuthNoResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayGetTokenResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayQueryOrderStateResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayRefuntResponse;
import com.tormeria.medicarecore.ybBusiness.domain.database.MedicalRevokeorderEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.gz.request.UndoOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.QueryMedicalSettlementOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RefundOrderRequest;
import com.tormeria.medicarecore.ybBusiness.service.nc.AliBusinessService;
import com.tormeria.medicarecore.ybBusiness.service.nc.MedicalPaymentService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;

/** AliBusinessService's calls and the Alipay flows of MedicalPaymentService, against the gateway and mobile stand-ins. */
class AlipayTest extends StandInTest {

    /**
     * An organization with an Alipay config. The token test contrasts it with 130213, which has
     * none.
     */
    private static final String ORGAN = "360ZFB";
    /**
     * Every trade, fee line and app-pay order uses this amount, so refunding AMOUNT is a full
     * refund.
     */
    private static final String AMOUNT = "20.00";

    @Autowired
    private AliBusinessService ali;

    @Autowired
    private MedicalPaymentService payment;

    @Autowired
    private RabbitTemplate rabbitTemplate;

    /**
     * The code is the user name plus a nanoTime suffix, giving a fresh code on each call. The user
     * part (zhangsan, lisi) decides whose id and name the tests then expect back.
     */
    private static AliPayGetTokenRequest tokenRequest(String organCode, String user) {
        AliPayGetTokenRequest r = new AliPayGetTokenRequest();
        r.setOrganCode(organCode);
        r.setGrant_type("authorization_code");
        r.setCode(user + "-" + System.nanoTime());
        return r;
    }

    /**
     * The body sent to the trade endpoints of standIn: out_trade_no plus the shared AMOUNT.
     */
    private static String trade(String outTradeNo) {
        return new JSONObject().fluentPut("out_trade_no", outTradeNo).fluentPut("total_amount", AMOUNT).toJSONString();
    }

    private ResultResponse<AlipayTradeQueryResponse> query(String outTradeNo) {
        AliPayQueryRequest r = new AliPayQueryRequest();
        r.setOrganCode(ORGAN);
        r.setOut_trade_no(outTradeNo);
        return ali.queryAliPayOrderState(r);
    }

    /**
     * requestNo becomes out_request_no. refundStatusDecidesTheResult passes a new one on each call
     * so each is a separate refund, and varies the reason text between its outcomes.
     */
    private ResultResponse<AliPayRefuntResponse> refund(String outTradeNo, String amount, String reason, String requestNo) {
        AliPayRefuntRequest r = new AliPayRefuntRequest();
        r.setOrganCode(ORGAN);
        r.setOut_trade_no(outTradeNo);
        r.setRefund_amount(amount);
        r.setRefund_reason(reason);
        r.setOut_request_no(requestNo);
        r.setExtend_params(new AliPayRefuntExtendParamsEntrty());
        return ali.refuntAliPayOrder(r);
    }

    /** Signs the app-pay order of an insurance order (bill_no) and gives the signed order string. */
    private String appPay(String payOrdId) {
        AliPayCreateOrderRequest.MedicalRequestExt med = new AliPayCreateOrderRequest.MedicalRequestExt();
        med.setBill_no(payOrdId);
        AliPayCreateOrderRequest.ExtendParams ext = new AliPayCreateOrderRequest.ExtendParams();
        ext.setMedical_request_ext(med);
        AliPayCreateOrderRequest r = new AliPayCreateOrderRequest();
        r.setOrganCode(ORGAN);
        // The trade number is T plus payOrdId. order rebuilds outTradeNo by the same rule, so the
        // two must stay in step.
        r.setOut_trade_no("T" + payOrdId);
        r.setTotal_amount(AMOUNT);
        r.setSubject("门诊缴费");
        r.setExtend_params(ext);
        ResultResponse<String> res = ali.alipayTradeAppPay(r);
        // Fails the test with the service's message unless the code is "1".
        assertEquals("1", res.getCode(), res.getMessage());
        return res.getBody();
    }

    /** An insurance order by 6201 and 6202 with its Alipay order signed: organCode, payOrdId, payToken, outTradeNo. */
    private JSONObject order() {
        // medOrgOrd is unique per call. mdtrtId is derived as MD plus it and must be sent again to
        // createPayMedicalOrder.
        String med = "M" + System.nanoTime();
        JSONObject fee = new JSONObject().fluentPut("feedetlSn", "1").fluentPut("medListCodg", "X01").fluentPut("detItemFeeSumamt", AMOUNT);
        // The data of the upload answer becomes the order's identity from here on, including
        // payOrdId and payToken.
        JSONObject o = post("moveUploadInfo", new JSONObject().fluentPut("organCode", ORGAN).fluentPut("medOrgOrd", med)
                .fluentPut("psnNo", "P360001").fluentPut("mdtrtId", "MD" + med).fluentPut("insutype", "310").fluentPut("insuplcAdmdvs", "360100")
                .fluentPut("idNo", "360102199001011234").fluentPut("userName", "张三").fluentPut("feedetailList", List.of(fee)))
                .getJSONObject("body").getJSONObject("data");
        o.put("organCode", ORGAN);
        // The payment order must report code "1" before the Alipay order is signed for its
        // payOrdId.
        assertEquals("1", post("createPayMedicalOrder", new JSONObject(o).fluentPut("mdtrtId", "MD" + med)).getString("code"));
        appPay(o.getString("payOrdId"));
        return o.fluentPut("outTradeNo", "T" + o.getString("payOrdId"));
    }

    private void settleAndPay(JSONObject o) {
        // Settles on the mobile side first, then pays the Alipay trade. Both must have happened
        // before a query stores states 1 and 1.
        standIn("/mobile/test/settle", o.toJSONString());
        standIn("/alipay/test/pay", trade(o.getString("outTradeNo")));
    }

    /** An order settled and paid, both stored states read in by ybByAliPayOrderQuery. */
    private JSONObject paidOrder() {
        JSONObject o = order();
        settleAndPay(o);
        payment.ybByAliPayOrderQuery(o.toJavaObject(QueryMedicalSettlementOrderRequest.class));
        return o;
    }

    /** The stored insurance and Alipay order states. */
    private List<String> states(JSONObject o) {
        // Index 0 is the insurance order state, index 1 the Alipay order state. When several rows
        // share the payOrdId, the one with the highest id wins.
        return List.of(
                jdbc.queryForObject("select order_state from yb_pay_medical_order where pay_ord_id = ? order by id desc limit 1", String.class, o.getString("payOrdId")),
                jdbc.queryForObject("select order_state from ali_pay_create_order where bill_no = ? order by id desc limit 1", String.class, o.getString("payOrdId")));
    }

    /** Waits for the mobile stand-in to see the order revoked (a 6401). */
    private static boolean revoked(JSONObject o) throws InterruptedException {
        // Polls up to 50 times with 200 ms pauses, about 10 seconds in all. It returns false only
        // if the mobile side never reports revoked.
        for (int i = 0; i < 50; i++) {
            if (JSON.parseObject(standIn("/mobile/test/order", o.toJSONString())).getBooleanValue("revoked")) {
                return true;
            }
            Thread.sleep(200);
        }
        return false;
    }

    @Test
    void oauthTokenComesFromTheCodeAndNeedsAnAlipayConfig() {
        ResultResponse<AliPayGetTokenResponse> token = ali.getAliPayOauthToken(tokenRequest(ORGAN, "zhangsan"));
        assertEquals("2088102100000001", token.getBody().getUserId());
        assertTrue(token.getBody().getAccessToken().startsWith("authusrB"));
        // An organization without config gives code "0" and the config message, not an exception.
        ResultResponse<AliPayGetTokenResponse> none = ali.getAliPayOauthToken(tokenRequest("130213", "zhangsan"));
        assertEquals("0", none.getCode());
        assertEquals("获取医保配置信息失败", none.getMessage());
    }

    @Test
    void userInfoIsTheUserOfTheCode() {
        assertEquals("李四", ali.getAliPayUserInfo(tokenRequest(ORGAN, "lisi")).getBody().getUserName());
    }

    @Test
    void medicalAuthinfoIsAnsweredAndKept() {
        AliPayGetAuthNoRequest r = new AliPayGetAuthNoRequest();
        r.setOrganCode(ORGAN);
        r.setGrant_type("authorization_code");
        r.setCode("zhangsan-" + System.nanoTime());
        r.setAlipay_user_id("2088102100000001");
        r.setCall_url("http://127.0.0.1/callback");
        ResultResponse<AliPayGetAuthNoResponse> auth = ali.getMedicalAuthinfoAuth(r);
        assertEquals("MC3601020001", auth.getBody().getMedicalCardId());
        assertEquals(1, jdbc.queryForObject("select count(*) from auth_no where pay_auth_no = ? and auth_no = ?",
                Integer.class, auth.getBody().getPayAuthNo(), auth.getBody().getAuthNo()));
    }

    @Test
    void appPayIsSignedLocallyAndStored() {
        String payOrdId = "APP" + System.nanoTime();
        String signed = appPay(payOrdId);
        // No gateway trade is created here. The result is the order string itself, checked for the
        // method name and a signature.
        assertTrue(signed.contains("method=alipay.trade.app.pay") && signed.contains("sign="), signed);
        Map<String, Object> row = jdbc.queryForMap("select out_trade_no, order_state from ali_pay_create_order where bill_no = ?", payOrdId);
        // A freshly signed order is stored under its bill_no with the T-prefixed trade number and
        // state "0".
        assertEquals(List.of("T" + payOrdId, "0"), List.of(row.get("out_trade_no"), row.get("order_state")));
    }

    @Test
    void tradeQueryFollowsTheTrade() {
        String no = "Q" + System.nanoTime();
        // Before the trade exists, the query returns 交易不存在 as its message. The status then follows
        // create and pay.
        assertEquals("交易不存在", query(no).getMessage());
        standIn("/alipay/test/create", trade(no));
        assertEquals("WAIT_BUYER_PAY", query(no).getBody().getTradeStatus());
        standIn("/alipay/test/pay", trade(no));
        assertEquals("TRADE_SUCCESS", query(no).getBody().getTradeStatus());
    }

    @Test
    void closeEndsAWaitingTrade() {
        String no = "C" + System.nanoTime();
        AliPayOrderCloseRequest r = new AliPayOrderCloseRequest();
        r.setOrganCode(ORGAN);
        // The close is made by the gateway trade_no returned from create, and the answer names the
        // out_trade_no.
        r.setTrade_no(JSON.parseObject(standIn("/alipay/test/create", trade(no))).getString("trade_no"));
        assertEquals(no, ali.closeAliPayOrder(r).getBody().getOutTradeNo());
        assertEquals("TRADE_CLOSED", query(no).getBody().getTradeStatus());
    }

    @Test
    void refundStatusDecidesTheResult() {
        String no = "R" + System.nanoTime();
        standIn("/alipay/test/create", trade(no));
        // Refunding a trade that is still waiting for payment is rejected with 交易状态不合法.
        assertEquals("交易状态不合法", refund(no, "5.00", "患者退费", "1").getMessage());
        standIn("/alipay/test/pay", trade(no));
        assertEquals("REFUND_PROCESSING", refund(no, "5.00", "测试退款处理中", "2").getBody().getRefundStatus());
        assertEquals("退款失败", refund(no, "5.00", "测试退款失败", "3").getMessage());
        assertEquals("退款状态未知", refund(no, "5.00", "测试退款状态未明", "4").getMessage());
        assertEquals("REFUND_SUCCESS", refund(no, "5.00", "患者退费", "5").getBody().getRefundStatus());
    }

    @Test
    void refundQueryReadsTheRefund() {
        String no = "RQ" + System.nanoTime();
        AliPayRefuntQueryRequest r = new AliPayRefuntQueryRequest();
        r.setOrganCode(ORGAN);
        // Paying without a prior create still yields a paid trade and its trade_no. The query
        // pairs that trade_no with RQ1, the out_request_no of the refund made next.
        r.setTrade_no(JSON.parseObject(standIn("/alipay/test/pay", trade(no))).getString("trade_no"));
        r.setOut_request_no("RQ1");
        refund(no, "5.00", "患者退费", "RQ1");
        AlipayTradeFastpayRefundQueryResponse body = ali.queryRefuntAliPayOrder(r).getBody();
        assertEquals(List.of("REFUND_SUCCESS", "5.00", no), List.of(body.getRefundStatus(), body.getRefundAmount(), body.getOutTradeNo()));
    }

    @Test
    void orderQueryStoresBothStates() {
        JSONObject o = order();
        settleAndPay(o);
        AliPayQueryOrderStateResponse body = payment.ybByAliPayOrderQuery(o.toJavaObject(QueryMedicalSettlementOrderRequest.class)).getBody();
        // After settleAndPay, the insurance side reports ordStas 6 and the trade TRADE_SUCCESS.
        // Both stored states then read 1.
        assertEquals("6", body.getQueryMedicalSettlementOrderResponse().getBody().getOrdStas());
        assertEquals("TRADE_SUCCESS", body.getAlipayTradeQueryResponse().getBody().getTradeStatus());
        assertEquals(List.of("1", "1"), states(o));
    }

    @Test
    void undoOnlyWhileNotSettled() throws InterruptedException {
        JSONObject o = order();
        // An unsettled order undoes at once. The revoke reaches the mobile side shortly after, so
        // it is polled.
        assertEquals("撤销成功", payment.ybAliUndoOrder(o.toJavaObject(UndoOrderRequest.class)).getBody());
        assertTrue(revoked(o));
        // paidOrder has already stored the settled state, which is what makes this second undo
        // refused.
        assertEquals("医保订单状态为已结算，不允许撤销", payment.ybAliUndoOrder(paidOrder().toJavaObject(UndoOrderRequest.class)).getMessage());
    }

    @Test
    void returnRefundsASettledOrderOnly() {
        // A fresh, unsettled order is refused before any refund is tried.
        assertEquals("医保订单状态未结算，不允许退费", payment.ybAliReturnOrder(order().toJavaObject(RefundOrderRequest.class)).getMessage());
        JSONObject o = paidOrder();
        assertEquals("SUCC", payment.ybAliReturnOrder(o.toJavaObject(RefundOrderRequest.class)).getBody().getRefStatus());
        assertEquals(List.of("2", "2"), states(o));
        assertEquals("TRADE_CLOSED", query(o.getString("outTradeNo")).getBody().getTradeStatus());
    }

    @Test
    void returnAndRevokeFollowsTheStoredState() throws InterruptedException {
        JSONObject unsettled = order();
        // An unsettled order is revoked rather than refunded, so its stored states stay 0 and 0
        // even though the body reads 退费成功.
        assertEquals("退费成功", payment.ybAliReturnOrderAndRevoke(unsettled.toJavaObject(RefundOrderRequest.class)).getBody());
        assertTrue(revoked(unsettled));
        assertEquals(List.of("0", "0"), states(unsettled));
        JSONObject o = paidOrder();
        assertEquals("退费成功", payment.ybAliReturnOrderAndRevoke(o.toJavaObject(RefundOrderRequest.class)).getBody());
        assertEquals(List.of("2", "2"), states(o));
        assertEquals("TRADE_CLOSED", query(o.getString("outTradeNo")).getBody().getTradeStatus());
    }

    @Test
    void returnQueryCombinesBothStatuses() {
        JSONObject o = paidOrder();
        QueryMedicalSettlementOrderRequest q = o.toJavaObject(QueryMedicalSettlementOrderRequest.class);
        ResultResponse<String> r = payment.queryYbAliReturnOrder(q);
        // The code stays "0" while the order is merely settled, and stays "0" after the
        // insurance-side refundOrder, which changes only the first text. It becomes "1" once the
        // Alipay trade is fully refunded.
        assertEquals(List.of("0", "已结算状态||查询状态为已结算"), List.of(r.getCode(), r.getMessage()));
        assertEquals("1", post("refundOrder", o).getString("code"));
        r = payment.queryYbAliReturnOrder(q);
        assertEquals(List.of("0", "已退款||查询状态为已结算"), List.of(r.getCode(), r.getMessage()));
        // Refunding the whole AMOUNT with no out_request_no closes the trade, which flips the
        // combined code to "1".
        refund(o.getString("outTradeNo"), AMOUNT, "患者退费", null);
        r = payment.queryYbAliReturnOrder(q);
        assertEquals(List.of("1", "已退款||未付款交易超时关闭，或支付完成后全额退款"), List.of(r.getCode(), r.getMessage()));
    }

    @Test
    void queuedRevokeReachesTheMobilePlatform() throws InterruptedException {
        JSONObject o = order();
        // Sends the order as a MedicalRevokeorderEntrty message through RabbitMqUtils instead of
        // calling the service. The revoke must still reach the mobile side.
        RabbitMqUtils.sendYbUndoorder(rabbitTemplate, JSON.toJSONString(o.toJavaObject(MedicalRevokeorderEntrty.class)));
        assertTrue(revoked(o));
    }
}
