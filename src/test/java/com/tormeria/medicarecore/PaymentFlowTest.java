package com.tormeria.medicarecore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.gz.response.YdBaseResponse;
import com.tormeria.medicarecore.ybBusiness.domain.gz.response.YdCreadOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MedicalPaymentRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MoveUploadInfoFeedetailListRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MoveUploadInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RegistrationRevokeRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.BaseMoveResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.CreatePayMedicalOrderResponse;
import com.tormeria.medicarecore.ybBusiness.service.nc.MedicalBusinessService;
import com.tormeria.medicarecore.ybBusiness.service.nc.MedicalPaymentService;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/** MedicalPaymentService's four payment calls against the national, mobile, HIS, prescription and GZ stand-ins. */
class PaymentFlowTest extends StandInTest {

    /**
     * Seeded from the clock so numbers differ across runs, and incremented atomically so each
     * request in a run gets its own number.
     */
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

    @Autowired
    private MedicalPaymentService payment;

    @Autowired
    private MedicalBusinessService business;

    /** The last 6201 upload the flow built. */
    private MoveUploadInfoRequest upload;

    /** A payment of patient 张明 (known to the national stand-in) with fresh visit and batch numbers. */
    private static MedicalPaymentRequest request(String organCode, String doctorCode, String doctorName, String... mainIds) {
        // One PF number serves as batch number, visit number and, with an AUTH prefix, payment
        // authorisation code. The failure tests find their rows through the visit number.
        String no = "PF" + SEQ.incrementAndGet();
        MedicalPaymentRequest r = new MedicalPaymentRequest();
        r.setOrganCode(organCode);
        r.setChrgBchno(no);
        r.setIpt_otp_no(no);
        r.setDoctorCode(doctorCode);
        r.setDoctorName(doctorName);
        r.setPsn_no("36000000000000000001");
        r.setPsn_name("张明");
        r.setMdtrt_cert_no("360102199001011234");
        r.setInsutype("310");
        r.setInsuplc_admdvs("360100");
        r.setPsnType("1101");
        r.setDeptCode("A03");
        r.setDeptName("内科");
        r.setPay_auth_no("AUTH" + no);
        r.setMedfeeSumamt("20.00");
        // The trailing ids form the diagnosis list. The prescription-based flows look these ids
        // up, as the RX and ZK cases below show.
        r.setDiseinfoList(List.of(mainIds));
        return r;
    }

    /** Runs a flow with its MedicalBusinessService wrapped: the 6201 request is kept, and 6202 refused if asked. */
    private <T> T watched(boolean refuseOrder, Supplier<T> flow) {
        // Unwraps any Spring proxy, so the field is changed on the object whose methods actually
        // run.
        Object target = AopTestUtils.getTargetObject(payment);
        Object real = ReflectionTestUtils.getField(target, "medicalBusinessService");
        ReflectionTestUtils.setField(target, "medicalBusinessService", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MedicalBusinessService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("moveUploadInfo")) {
                        // Keeps the 6201 request so tests can inspect what the flow built; it is
                        // still passed on to the real service below.
                        upload = (MoveUploadInfoRequest) args[0];
                    }
                    if (refuseOrder && method.getName().equals("createPayMedicalOrder")) {
                        // Answers with an error without calling the real service, so no 6202 order
                        // is placed.
                        return ResultResponse.error("支付授权已失效");
                    }
                    return method.invoke(real, args);
                }));
        try {
            return flow.get();
        } finally {
            // Restored in finally, so a failed assertion or exception in the flow doesn't leave
            // the shared context's bean wired to the proxy for later tests.
            ReflectionTestUtils.setField(target, "medicalBusinessService", real);
        }
    }

    /** The order of a successful flow, checked against the mobile stand-in's kept order and the upload. */
    private CreatePayMedicalOrderResponse ordered(ResultResponse<BaseMoveResponse<CreatePayMedicalOrderResponse>> res, String feeSumamt) {
        // The kept order must have state "1", the expected fee sum and the same visit id. The
        // captured upload must also name that visit, which ties the order to this flow's upload.
        assertEquals("1", res.getCode(), res.getMessage());
        CreatePayMedicalOrderResponse order = res.getBody().getData();
        JSONObject kept = mobileOrder(order.getPayOrdId());
        assertEquals("1", kept.getString("ordStas"));
        assertEquals(feeSumamt, kept.getString("feeSumamt"));
        assertEquals(order.getMdtrtId(), kept.getString("mdtrtId"));
        assertEquals(kept.getString("payToken"), order.getPayToken());
        assertEquals(order.getMdtrtId(), upload.getMdtrtId());
        return order;
    }

    private static JSONObject mobileOrder(String payOrdId) {
        return JSON.parseObject(standIn("/mobile/test/order", new JSONObject().fluentPut("payOrdId", payOrdId).toJSONString()));
    }

    /**
     * Compares six fields as one list, so a mismatch shows all of them at once.
     */
    private static void line(MoveUploadInfoFeedetailListRequest l, String code, String cnt, String pric, String sum, String doctor, String medType) {
        assertEquals(Arrays.asList(code, cnt, pric, sum, doctor, medType),
                Arrays.asList(l.getMedListCodg(), l.getCnt(), l.getPric(), l.getDetItemFeeSumamt(), l.getOrdersDrCode(), l.getMedType()));
    }

    @Test
    void medicalInsurancePaymentUploadsOneLinePerItemUnderTheDefaultOrgan() {
        // No organ is given, and the upload shows the flow fell back to 360ZFB.
        MedicalPaymentRequest r = request(null, "D1001", "李明", "Z00");
        r.setDrugsList(List.of("drug", "drug"));
        r.setInspectList(List.of("inspect"));
        // Two drugs and one inspection give three lines; the kept sum of 60.00 is three lines at
        // 20.00.
        CreatePayMedicalOrderResponse order = ordered(watched(false, () -> payment.medicalInsurancePayment(r)), "60.00");
        assertEquals("360ZFB", upload.getOrganCode());
        // the settlement clears in the insured area, which this flow sends as insuCode only
        JSONObject settled = JSON.parseObject(standIn("/mobile/test/settle", new JSONObject().fluentPut("payOrdId", order.getPayOrdId()).toJSONString()));
        assertEquals("360100", settled.getString("clrOptins"));
        // Under this organ the batch number is prefixed GN. Every line gets a distinct serial, and
        // the last line carries its own local list code.
        assertEquals("GN" + r.getChrgBchno(), upload.getChrgBchno());
        List<MoveUploadInfoFeedetailListRequest> lines = upload.getFeedetailList();
        assertEquals(3, lines.size());
        line(lines.get(0), "001110000030000-I110200002", "1", "20.00", "20.00", "D360100000101", "12");
        assertEquals(3, lines.stream().map(MoveUploadInfoFeedetailListRequest::getFeedetlSn).distinct().count());
        assertEquals("110200001", lines.get(2).getMedinsListCodg());
    }

    @Test
    void organ130188TakesTheZkDoctorAndPrefixesAndAnUnknownDoctorIsRefused() {
        // Under organ 130188 with a ZK doctor code, the batch is prefixed ZK and serials are
        // prefixed NCZKHLWYY-. The diagnosis doctor maps to D130100000201.
        MedicalPaymentRequest r = request("130188", "ZK2001", "赵华", "Z00");
        r.setDrugsList(List.of("drug"));
        ordered(watched(false, () -> payment.medicalInsurancePayment(r)), "20.00");
        assertEquals("ZK" + r.getChrgBchno(), upload.getChrgBchno());
        assertTrue(upload.getFeedetailList().get(0).getFeedetlSn().startsWith("NCZKHLWYY-"));
        assertEquals("D130100000201", upload.getDiseinfoList().get(0).getDiseDorNo());

        // The same doctor under 360ZFB is refused, so that doctor mapping holds only for its
        // organ.
        assertEquals("未查询到医生医保登记信息", payment.medicalInsurancePayment(request("360ZFB", "ZK2001", "赵华", "Z00")).getMessage());
    }

    @Test
    void medicalInsurancePaymentNewReadsPrescriptionsAndMapsDrugsLocally() {
        MedicalPaymentRequest r = request("360ZFB", "D1001", "李明", "RX1001");
        ordered(watched(false, () -> payment.medicalInsurancePaymentNew(r)), "37.60");
        assertEquals("11", upload.getMedType());
        assertEquals("J06.900", upload.getDiseinfoList().get(0).getDiagCode());
        line(upload.getFeedetailList().get(0), "XJ01CAA040E001010101445", "2", "12.50", "25.00", "D360100000101", "11");
        line(upload.getFeedetailList().get(1), "XM01AEB011E003010101445", "3", "4.20", "12.60", "D360100000101", "11");
    }

    @Test
    void zkMedicalInsurancePaymentCountsPacksAndPricesAtScale6() {
        // ZK1001 gives lines of 329.41 over 48 units and 100 over 30, totalling 429.41. Unit
        // prices are sum divided by count at scale 6: 329.41 / 48 = 6.862708 and 100 / 30 =
        // 3.333333. The second sum stays "100", not "100.00".
        MedicalPaymentRequest r = request("130188", "YH3001", "王芳", "ZK1001");
        ordered(watched(false, () -> payment.zkMedicalInsurancePayment(r)), "429.41");
        assertEquals("ZK" + r.getChrgBchno(), upload.getChrgBchno());
        assertEquals("E11.900", upload.getDiseinfoList().get(0).getDiagCode());
        line(upload.getFeedetailList().get(0), "XJ01CAA040E001010101445", "48", "6.862708", "329.41", "D130100000301", "11");
        line(upload.getFeedetailList().get(1), "XM01AEB011E003010101445", "30", "3.333333", "100", "D130100000301", "11");
    }

    @Test
    void chronicDiseaseSwitchesMedTypeTo14() {
        MedicalPaymentRequest chronic = request("360ZFB", "D1001", "李明", "RX1001");
        // For the prescription flow, the chronic flag "1" sets med type 14 on the upload and on
        // its lines.
        chronic.setIsChronicisease("1");
        ordered(watched(false, () -> payment.medicalInsurancePaymentNew(chronic)), "37.60");
        assertEquals("14", upload.getMedType());
        assertEquals("14", upload.getFeedetailList().get(1).getMedType());

        MedicalPaymentRequest zk = request("130188", "YH3001", "王芳", "ZK1001");
        // For the ZK flow, setting a disease code switches to 14 instead, and the code is copied
        // onto the fee lines.
        zk.setDiseCodg("M01600");
        ordered(watched(false, () -> payment.zkMedicalInsurancePayment(zk)), "429.41");
        assertEquals("14", upload.getMedType());
        assertEquals("M01600", upload.getFeedetailList().get(0).getDiseCodg());
    }

    @Test
    void zkDoctorFallsBackToTheDefaultDoctorOrTheLocalTable() {
        // Doctor code CS01 resolves to a default doctor code. YH9999 with a name the local table
        // holds resolves through that table.
        ordered(watched(false, () -> payment.zkMedicalInsurancePayment(request("130188", "CS01", "某医生", "ZK1001"))), "429.41");
        assertEquals("D360103016508", upload.getFeedetailList().get(0).getOrdersDrCode());

        ordered(watched(false, () -> payment.zkMedicalInsurancePayment(request("130188", "YH9999", "陈静", "ZK1001"))), "429.41");
        assertEquals("D130100000401", upload.getFeedetailList().get(0).getOrdersDrCode());

        // The same code with a name the table doesn't hold is refused, so the table lookup depends
        // on the name as well.
        assertEquals("未查询到医生医保登记信息",
                payment.zkMedicalInsurancePayment(request("130188", "YH9999", "无此人", "ZK1001")).getMessage());
    }

    @Test
    void unknownPrescriptionsAndUnmappedDrugsAreRefused() {
        // An unknown prescription is refused with the prescription-query message. A known
        // prescription whose drugs have no mapping is refused with the drug-mapping message. Both
        // flows behave the same way.
        assertEquals("查询处方信息失败！", payment.medicalInsurancePaymentNew(request("360ZFB", "D1001", "李明", "RX404")).getMessage());
        assertEquals("查询药品对照信息失败！", payment.medicalInsurancePaymentNew(request("360ZFB", "D1001", "李明", "RX1002")).getMessage());
        assertEquals("查询处方信息失败！", payment.zkMedicalInsurancePayment(request("130188", "YH3001", "王芳", "ZK404")).getMessage());
        assertEquals("查询药品对照信息失败！", payment.zkMedicalInsurancePayment(request("130188", "YH3001", "王芳", "ZK1002")).getMessage());
    }

    @Test
    void failingUploadRevokesTheVisit() {
        // A fee sum that isn't a number makes the 6201 upload fail, and the message carries the
        // 6201 prefix.
        MedicalPaymentRequest r = request("360ZFB", "D1001", "李明", "Z00");
        r.setDrugsList(List.of("drug"));
        r.setMedfeeSumamt("二十元");
        ResultResponse<?> res = payment.medicalInsurancePayment(r);
        assertEquals("0", res.getCode());
        assertTrue(res.getMessage().startsWith("6201医保明细上传："), res.getMessage());

        // The visit is found through the registration row stored under this request's visit
        // number. Revoking it again by hand is refused, which shows the flow already revoked it.
        String mdtrtId = jdbc.queryForObject("SELECT mdtrt_id FROM yb_registration WHERE ipt_otp_no = ?", String.class, r.getIpt_otp_no());
        RegistrationRevokeRequest again = new RegistrationRevokeRequest();
        again.setOrganCode("360ZFB");
        again.setMdtrt_id(mdtrtId);
        assertEquals("就诊信息不存在或已撤销：" + mdtrtId, business.ybRegistrationRevoke(again).getMessage());
    }

    @Test
    void failingOrderRevokesTheUpload() {
        // The proxy refuses 6202, and the flow reports the refusal behind a 6202 prefix.
        MedicalPaymentRequest r = request("360ZFB", "D1001", "李明", "Z00");
        r.setDrugsList(List.of("drug"));
        assertEquals("6202医保下单：支付授权已失效", watched(true, () -> payment.medicalInsurancePayment(r)).getMessage());
        String payOrdId = jdbc.queryForObject("SELECT pay_ord_id FROM yb_move_upload_info WHERE med_org_ord = ?", String.class, r.getIpt_otp_no());
        assertTrue(mobileOrder(payOrdId).getBooleanValue("revoked"));
    }

    @Test
    void gzydOrdersAtTheOrgansGzPlatform() {
        MedicalPaymentRequest r = request("360ZFB", "D1001", "李明", "Z00");
        r.setDrugsList(List.of("drug", "drug"));
        ResultResponse<YdBaseResponse<YdCreadOrderResponse>> res = payment.gzydMedicalInsurancePayment(r);
        assertEquals("1", res.getCode(), res.getMessage());
        JSONObject kept = JSON.parseObject(standIn("/gz/test/order",
                new JSONObject().fluentPut("payOrdId", res.getBody().getData().getPayOrdId()).toJSONString())).getJSONObject("data");
        assertNotNull(res.getBody().getData().getPayToken());
        assertEquals(res.getBody().getData().getPayToken(), kept.getString("payToken"));
        assertEquals("20.00", kept.getString("medfeeSumamt"));
        assertEquals(2, kept.getJSONObject("request").getJSONArray("feedetailList").size());

        // Both refusals reuse the same request: first with an empty authorisation code, then with
        // an unknown organ.
        r.setPay_auth_no("");
        assertEquals("支付授权码payAuthNo不能为空", payment.gzydMedicalInsurancePayment(r).getMessage());
        r.setOrganCode("NO-ORGAN");
        assertEquals("获取医保配置信息失败", payment.gzydMedicalInsurancePayment(r).getMessage());
    }
}
