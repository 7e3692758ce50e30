/*
 * Implements the medical-insurance payment service. It creates insurance payment orders for online
 * visits, and it queries, cancels and refunds them together with the Alipay side and a separate
 * refund through tencentServicce. Most order-creation methods share one pipeline: resolve the
 * doctor's insurance identity, register the visit (2201), upload diagnosis and fee details (6201),
 * then create the payment order (6202). When a later step fails, an earlier one is undone. Refund
 * methods read the stored order state through ydMedicalDataBaseService, call the remote refund,
 * store new states such as "2", and publish a revoke message through RabbitMqUtils. Collaborator
 * results are mostly judged failed when their code equals "0", while raw HTTP replies and the
 * tencentServicce refund are compared with SUCCESS "1".
 */
package com.tormeria.medicarecore.ybBusiness.service.nc.impl;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.response.AlipayTradeQueryResponse;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.tormeria.medicarecore.util.tool.DateUtils;
import com.tormeria.medicarecore.util.tool.RabbitMqUtils;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayQueryRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayRefuntExtendParamsEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.request.AliPayRefuntRequest;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayQueryOrderStateResponse;
import com.tormeria.medicarecore.ybBusiness.domain.alipay.response.AliPayRefuntResponse;
import com.tormeria.medicarecore.ybBusiness.domain.database.AliPayCreateOrderEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.database.MedDoctorInfoEntity;
import com.tormeria.medicarecore.ybBusiness.domain.database.MedicalRevokeorderEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbConfigEntity;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbDrugDataEntity;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbMoveUploadInfoEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbPayMedicalOrderEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.entity.DoctorYbInfoEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.entity.YbBillInfoEntity;
import com.tormeria.medicarecore.ybBusiness.domain.gz.request.UndoOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.gz.request.YdCreadOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.gz.response.YdBaseResponse;
import com.tormeria.medicarecore.ybBusiness.domain.gz.response.YdCreadOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.CreatePayMedicalOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MedicalPaymentRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MedicalRevokeorderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MoveUploadInfoDiseinfoListRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MoveUploadInfoFeedetailListRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MoveUploadInfoRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.QueryMedicalSettlementOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RefundOrderRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RegistrationRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.RegistrationRevokeRequest;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.BaseMoveResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.CreatePayMedicalOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.Datavo;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.HisDoctorVo;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.HisDrugInfoVo;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.MedicalRevokeorderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.MoveUploadInfoResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.QueryMedicalSettlementOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.RefundOrderResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.TencentRefundResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.YbBaseResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.YbRegistrationResponse;
import com.tormeria.medicarecore.ybBusiness.mapper.MedDoctorInfoMapper;
import com.tormeria.medicarecore.ybBusiness.mapper.YbDrugDataMapper;
import com.tormeria.medicarecore.ybBusiness.service.databsase.YdMedicalDataBaseService;
import com.tormeria.medicarecore.ybBusiness.service.gz.YdMedicalBusinessService;
import com.tormeria.medicarecore.ybBusiness.service.hisfront.MedicalHisFrontService;
import com.tormeria.medicarecore.ybBusiness.service.nc.AliBusinessService;
import com.tormeria.medicarecore.ybBusiness.service.nc.MedicalBusinessService;
import com.tormeria.medicarecore.ybBusiness.service.nc.MedicalPaymentService;
import com.tormeria.medicarecore.ybBusiness.service.nc.TencentServicce;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * 医保支付业务实现类
 */
@Service
public class MedicalPaymentServiceImpl implements MedicalPaymentService {

    private static final Logger log = LoggerFactory.getLogger(MedicalPaymentServiceImpl.class);

    /**
     * Gateway for the insurance transactions used across this class: registration and its revoke,
     * detail upload, order creation and revoke, settlement query, refund and organ config lookup.
     */
    @Autowired
    private MedicalBusinessService medicalBusinessService;

    /**
     * Used only by gzydMedicalInsurancePayment, which hands it one fully built YdCreadOrderRequest
     * instead of running the registration, upload and order steps here.
     */
    @Autowired
    private YdMedicalBusinessService ydMedicalBusinessService;

    /**
     * Supplies the doctor's insurance code and name (getDoctorYbinfo, getZKDoctorYbinfo,
     * getCloudHisDoctorInfo). It also supplies cloud-HIS drug mappings for
     * zkMedicalInsurancePayment, and the bill query and insert used by the background refund task.
     */
    @Autowired
    private MedicalHisFrontService medicalHisFrontService;

    /**
     * Passed to RabbitMqUtils.sendYbUndoorder by the refund methods to publish the JSON of a
     * MedicalRevokeorderEntrty.
     */
    @Autowired
    private RabbitTemplate rabbitTemplate;

    /**
     * Queries Alipay trade state by out_trade_no and issues Alipay refunds.
     */
    @Autowired
    private AliBusinessService aliBusinessService;

    /**
     * Local mapping table read in medicalInsurancePaymentNew by drug_code, turning a prescription
     * drugId into catalogue codes and a drug name.
     */
    @Autowired
    private YbDrugDataMapper ybDrugDataMapper;

    /**
     * Fallback doctor lookup by med_name in zkMedicalInsurancePayment, used when the cloud HIS
     * doctor query returns code "0".
     */
    @Autowired
    private MedDoctorInfoMapper medDoctorInfoMapper;

    /**
     * Performs the refund in ybWechatReturnOrderAndRevoke, which requests it only after the
     * insurance refund has succeeded.
     */
    @Autowired
    private TencentServicce tencentServicce;

    /**
     * 创建自定义线程池
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    //处方详情请求url
    @Value("${zk.presdetailurl}")
    private String ZKPRESDETAILURL;

    /**
     * Prescription-detail endpoint, POSTed once per mainId in medicalInsurancePaymentNew.
     * ZKPRESDETAILURL above serves zkMedicalInsurancePayment with a larger request body.
     */
    @Value("${yb.presdetailurl}")
    private String PRESDETAILURL;


    //成功
    public static final String SUCCESS = "1";

    /**
     * Reads and writes local insurance and Alipay order records. Its order-state strings drive the
     * refund branches: "1" is required before ybAliReturnOrder refunds, and "2" is written after a
     * refund.
     */
    @Autowired
    private YdMedicalDataBaseService ydMedicalDataBaseService;


    /**
     * 创建支付订单接口
     *
     * @param medicalPaymentRequest
     * @return
     */
    @Override
    public ResultResponse<BaseMoveResponse<CreatePayMedicalOrderResponse>> medicalInsurancePayment(MedicalPaymentRequest medicalPaymentRequest) {
        // Variant with constant content. Every diagnosis is the same checkup code, and each drug
        // or inspection entry becomes a line billed at the full medfeeSumamt with count 1; the
        // list elements themselves are not read, only their number. A blank organ code falls back
        // to "360ZFB" before any lookup, so later requests carry that value.
        if (StringUtils.isEmpty(medicalPaymentRequest.getOrganCode())) {
            medicalPaymentRequest.setOrganCode("360ZFB");
        }
        ResultResponse<DoctorYbInfoEntrty> resultResponse;
        // Both ids are chosen before the doctor lookup, and organ "130188" replaces them in its
        // branch. Example: chrgBchno "123" gives "GN123", or "ZK123" for that organ. The fee
        // serial prefix appends the current millisecond time.
        String chrgBchno = "GN" + medicalPaymentRequest.getChrgBchno();
        String feedetlSn = "GNYFYHLWYY-" + System.currentTimeMillis();
        // Organ "130188" looks the doctor up by code and name through getZKDoctorYbinfo; other
        // organs use getDoctorYbinfo by code only.
        if ("130188".equals(medicalPaymentRequest.getOrganCode())) {
            //医生信息查询
            resultResponse = medicalHisFrontService.getZKDoctorYbinfo(medicalPaymentRequest.getOrganCode()
                    , medicalPaymentRequest.getDoctorCode(), medicalPaymentRequest.getDoctorName());
            chrgBchno = "ZK" + medicalPaymentRequest.getChrgBchno();
            feedetlSn = "NCZKHLWYY-" + System.currentTimeMillis();
        } else {
            //医生信息查询
            resultResponse = medicalHisFrontService.getDoctorYbinfo(medicalPaymentRequest.getOrganCode()
                    , medicalPaymentRequest.getDoctorCode());
        }

        // A "0" code stops the flow before anything is registered remotely, so no compensation is
        // needed at this point.
        if (resultResponse.getCode().equals("0")) {
            return ResultResponse.error("未查询到医生医保登记信息");
        }
        // The insurance code and name in this body become the attending doctor in registration,
        // and the ordering and billing doctor on drug lines.
        DoctorYbInfoEntrty doctorYbInfoEntrty = resultResponse.getBody();

        //医保登记
        RegistrationRequest registrationRequest = new RegistrationRequest();
        // Registration (2201) opens the visit. The psn_no and mdtrt_id it returns, rather than the
        // request's psn_no, are what the upload, order and revoke steps use afterwards.
        registrationRequest.setInsuplc_admdvs(medicalPaymentRequest.getInsuplc_admdvs());
        registrationRequest.setPsn_no(medicalPaymentRequest.getPsn_no());
        registrationRequest.setInsutype(medicalPaymentRequest.getInsutype());
        registrationRequest.setBegntime(DateUtils.getTime());
        registrationRequest.setMdtrt_cert_type("02");//凭证类型
        registrationRequest.setPsn_type(medicalPaymentRequest.getPsnType());
        registrationRequest.setMdtrt_cert_no(medicalPaymentRequest.getMdtrt_cert_no());
        registrationRequest.setIpt_otp_no(medicalPaymentRequest.getIpt_otp_no());
        registrationRequest.setAtddr_no(doctorYbInfoEntrty.getDoctorYbCode());
        registrationRequest.setDr_name(doctorYbInfoEntrty.getDoctorYbName());
        registrationRequest.setDept_code(medicalPaymentRequest.getDeptCode());
        registrationRequest.setDept_name(medicalPaymentRequest.getDeptName());
        registrationRequest.setCaty("1");//就诊类型 门诊
        registrationRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
        // A failed registration has created nothing remotely, so the error is returned directly
        // with the "2201" prefix and the remote message.
        ResultResponse<YbBaseResponse<YbRegistrationResponse>> ybRegistrationRespon = medicalBusinessService.ybRegistration(registrationRequest);
        if (ybRegistrationRespon.getCode().equals("0")) {
            return ResultResponse.error("2201医保登记：" + ybRegistrationRespon.getMessage());
        }
        // Assumes that a non-"0" response carries body.output.data; if any level is missing, a
        // NullPointerException is thrown here.
        Datavo ybRegistrationResponse = ybRegistrationRespon.getBody().getOutput().getData();

        //移动上传信息
        MoveUploadInfoRequest moveUploadInfoRequest = new MoveUploadInfoRequest();
        // Detail upload (6201) header. medType "12" and feeType "01" are constant for this
        // variant. ChrgBchno takes the prefixed batch number chosen above, whereas the later order
        // request sends the unprefixed one.
        moveUploadInfoRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
        moveUploadInfoRequest.setPayAuthNo(medicalPaymentRequest.getPay_auth_no());
        moveUploadInfoRequest.setPsnNo(ybRegistrationResponse.getPsn_no());
        moveUploadInfoRequest.setInsutype(medicalPaymentRequest.getInsutype());
        moveUploadInfoRequest.setInsuCode(medicalPaymentRequest.getInsuplc_admdvs());
        moveUploadInfoRequest.setMedOrgOrd(medicalPaymentRequest.getIpt_otp_no());
        moveUploadInfoRequest.setBegntime(DateUtils.getTime());
        moveUploadInfoRequest.setIdNo(medicalPaymentRequest.getMdtrt_cert_no());
        moveUploadInfoRequest.setUserName(medicalPaymentRequest.getPsn_name());
        moveUploadInfoRequest.setIdType("01");
        moveUploadInfoRequest.setMdtrtId(ybRegistrationResponse.getMdtrt_id());
        moveUploadInfoRequest.setMedType("12");
        moveUploadInfoRequest.setFeeType("01");
        moveUploadInfoRequest.setMedfeeSumamt(medicalPaymentRequest.getMedfeeSumamt());
        moveUploadInfoRequest.setAcctUsedFlag("1");
        moveUploadInfoRequest.setEcToken("");//电子票据令牌
        moveUploadInfoRequest.setDiseCodg("");//疾病代码
        moveUploadInfoRequest.setDiseName("");//疾病名称
        moveUploadInfoRequest.setChrgBchno(chrgBchno);//收费批次号
        moveUploadInfoRequest.setUldLatlnt("0,0");//上传经纬度
        moveUploadInfoRequest.setMdtrtCertType("01");//就诊凭证类型
        // Adds one diagnosis per element of diseinfoList, but the element value is not read. N ids
        // therefore yield N identical checkup diagnoses, all with DiagSrtNo "1". An empty list
        // uploads no diagnosis, and a null list throws NullPointerException at stream().
        List<MoveUploadInfoDiseinfoListRequest> diseinfoList = new ArrayList<>();

        medicalPaymentRequest.getDiseinfoList().stream().forEach(mainId -> {
            MoveUploadInfoDiseinfoListRequest moveUploadInfoDiseinfoListRequest = new MoveUploadInfoDiseinfoListRequest();
            moveUploadInfoDiseinfoListRequest.setDiagType("1");
            moveUploadInfoDiseinfoListRequest.setDiagSrtNo("1");
            moveUploadInfoDiseinfoListRequest.setDiagCode("Z00.001");
            moveUploadInfoDiseinfoListRequest.setDiagName("健康查体");
            moveUploadInfoDiseinfoListRequest.setDiagDept(medicalPaymentRequest.getDeptName());
            moveUploadInfoDiseinfoListRequest.setDiseDorNo(doctorYbInfoEntrty.getDoctorYbCode());
            moveUploadInfoDiseinfoListRequest.setDiseDorName(doctorYbInfoEntrty.getDoctorYbName());
            moveUploadInfoDiseinfoListRequest.setDiagTime(DateUtils.getTime());
            moveUploadInfoDiseinfoListRequest.setValiFlag("1");
            diseinfoList.add(moveUploadInfoDiseinfoListRequest);
        });
        moveUploadInfoRequest.setDiseinfoList(diseinfoList);

        // Drug and inspection lines share this one list. Its running size numbers each serial, so
        // numbering continues from the drug loop into the inspection loop.
        List<MoveUploadInfoFeedetailListRequest> moveUploadInfoFeedetailList = new ArrayList<>();
        //药品信息
        if (null != medicalPaymentRequest.getDrugsList() && medicalPaymentRequest.getDrugsList().size() > 0) {
            // Copied into a new local because feedetlSn is reassigned in the organ branch, and
            // lambdas may only capture effectively final variables.
            String finalFeedetlSn = feedetlSn;
            medicalPaymentRequest.getDrugsList().stream().forEach(s -> {
                //s为收费明细
                MoveUploadInfoFeedetailListRequest moveUploadInfoFeedetailListRequest = new MoveUploadInfoFeedetailListRequest();
                // Serial is the prefix, "-", and the list size read before the add below. With two
                // drug entries, the serials end in "-0" and "-1".
                moveUploadInfoFeedetailListRequest.setFeedetlSn(finalFeedetlSn + "-" + moveUploadInfoFeedetailList.size());
                moveUploadInfoFeedetailListRequest.setMdtrtId(ybRegistrationResponse.getMdtrt_id());
                moveUploadInfoFeedetailListRequest.setPsnNo(ybRegistrationResponse.getPsn_no());
                // Reads the batch number back from the header, so each line carries the same
                // prefixed value.
                moveUploadInfoFeedetailListRequest.setChrgBchno(moveUploadInfoRequest.getChrgBchno());
                moveUploadInfoFeedetailListRequest.setDiseCodg("");
                moveUploadInfoFeedetailListRequest.setDrordNo("0");//医嘱号需要为默认值0
                moveUploadInfoFeedetailListRequest.setDscgTkdrugFlag("0");//出院带药标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setEtipFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setRxCircFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setOrdersDrCode(doctorYbInfoEntrty.getDoctorYbCode());//开立医师编码
                moveUploadInfoFeedetailListRequest.setOrdersDrName(doctorYbInfoEntrty.getDoctorYbName());//开立医师姓名
                moveUploadInfoFeedetailListRequest.setAcordDeptCodg(medicalPaymentRequest.getDeptCode());//对应科室编码
                moveUploadInfoFeedetailListRequest.setAcordDeptName(medicalPaymentRequest.getDeptName());//对应科室名称
                moveUploadInfoFeedetailListRequest.setRxCircFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setFeeOcurTime(DateUtils.getTime());//发生时间
                // Drug lines all use these constant catalogue codes. Each line states medfeeSumamt
                // as both total and unit price, with count "1".
                moveUploadInfoFeedetailListRequest.setMedListCodg("001110000030000-I110200002");//医疗目录编码
                moveUploadInfoFeedetailListRequest.setMedinsListCodg("I110200002");//医院目录编码
                moveUploadInfoFeedetailListRequest.setDetItemFeeSumamt(medicalPaymentRequest.getMedfeeSumamt());//项目费用总额
                moveUploadInfoFeedetailListRequest.setCnt("1");//数量
                moveUploadInfoFeedetailListRequest.setPric(medicalPaymentRequest.getMedfeeSumamt());//单价
                moveUploadInfoFeedetailListRequest.setBilgDeptCodg(medicalPaymentRequest.getDeptCode());
                moveUploadInfoFeedetailListRequest.setBilgDeptName(medicalPaymentRequest.getDeptName());
                moveUploadInfoFeedetailListRequest.setBilgDrCodg(doctorYbInfoEntrty.getDoctorYbCode());//开立医师编码
                moveUploadInfoFeedetailListRequest.setBilgDrName(doctorYbInfoEntrty.getDoctorYbName());//开立医师姓名
                moveUploadInfoFeedetailListRequest.setHospApprFlag("1");//医院审批标志
                moveUploadInfoFeedetailListRequest.setMedType("12");//就诊类型

                moveUploadInfoFeedetailList.add(moveUploadInfoFeedetailListRequest);
            });
        }

        //检查信息
        if (null != medicalPaymentRequest.getInspectList() && medicalPaymentRequest.getInspectList().size() > 0) {
            // Inspection serials put "H" before the counter to keep them apart from drug serials.
            // With two drug lines already added, the first inspection serial ends in "H-2".
            String finalFeedetlSn = feedetlSn;
            medicalPaymentRequest.getInspectList().stream().forEach(s -> {
                //s为收费明细
                MoveUploadInfoFeedetailListRequest moveUploadInfoFeedetailListRequest = new MoveUploadInfoFeedetailListRequest();
                moveUploadInfoFeedetailListRequest.setFeedetlSn(finalFeedetlSn + "H-" + moveUploadInfoFeedetailList.size());//检查项目流水号加标识，与药品明细区分
                moveUploadInfoFeedetailListRequest.setMdtrtId(ybRegistrationResponse.getMdtrt_id());
                moveUploadInfoFeedetailListRequest.setPsnNo(ybRegistrationResponse.getPsn_no());
                moveUploadInfoFeedetailListRequest.setChrgBchno(moveUploadInfoRequest.getChrgBchno());
                moveUploadInfoFeedetailListRequest.setDiseCodg("");
                moveUploadInfoFeedetailListRequest.setDrordNo("0");//医嘱号需要为默认值0
                moveUploadInfoFeedetailListRequest.setDscgTkdrugFlag("0");//出院带药标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setEtipFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setRxCircFlag("0");//外配处方标志需要为默认值0
                // Unlike drug lines, the ordering doctor here is the HIS code and name from the
                // request, while the billing doctor stays the insurance doctor.
                moveUploadInfoFeedetailListRequest.setOrdersDrCode(medicalPaymentRequest.getDoctorCode());//开立医师编码
                moveUploadInfoFeedetailListRequest.setOrdersDrName(medicalPaymentRequest.getDoctorName());//开立医师姓名
                moveUploadInfoFeedetailListRequest.setAcordDeptCodg(medicalPaymentRequest.getDeptCode());//对应科室编码
                moveUploadInfoFeedetailListRequest.setAcordDeptName(medicalPaymentRequest.getDeptName());//对应科室名称
                moveUploadInfoFeedetailListRequest.setRxCircFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setFeeOcurTime(DateUtils.getTime());//发生时间
                // Inspection lines use a different constant catalogue pair from drug lines, again
                // billed at medfeeSumamt with count 1.
                moveUploadInfoFeedetailListRequest.setMedListCodg("001102000010000-110200001");//医疗目录编码
                moveUploadInfoFeedetailListRequest.setMedinsListCodg("110200001");//医院目录编码
                moveUploadInfoFeedetailListRequest.setDetItemFeeSumamt(medicalPaymentRequest.getMedfeeSumamt());//项目费用总额
                moveUploadInfoFeedetailListRequest.setCnt("1");//数量
                moveUploadInfoFeedetailListRequest.setPric(medicalPaymentRequest.getMedfeeSumamt());//单价
                moveUploadInfoFeedetailListRequest.setBilgDeptCodg(medicalPaymentRequest.getDeptCode());
                moveUploadInfoFeedetailListRequest.setBilgDeptName(medicalPaymentRequest.getDeptName());
                moveUploadInfoFeedetailListRequest.setBilgDrCodg(doctorYbInfoEntrty.getDoctorYbCode());//开立医师编码
                moveUploadInfoFeedetailListRequest.setBilgDrName(doctorYbInfoEntrty.getDoctorYbName());//开立医师姓名
                moveUploadInfoFeedetailListRequest.setHospApprFlag("1");//医院审批标志
                moveUploadInfoFeedetailListRequest.setMedType("12");//就诊类型

                moveUploadInfoFeedetailList.add(moveUploadInfoFeedetailListRequest);
            });
        }


        // Attached after both loops. If neither drugsList nor inspectList has entries, the upload
        // carries an empty fee list.
        moveUploadInfoRequest.setFeedetailList(moveUploadInfoFeedetailList);

        // On a "0" result, the visit registered above is revoked before returning. The revoke
        // result is not checked, so the caller sees only the "6201" upload error.
        ResultResponse<BaseMoveResponse<MoveUploadInfoResponse>> moveResponse = medicalBusinessService.moveUploadInfo(moveUploadInfoRequest);
        if (moveResponse.getCode().equals("0")) {
            //上传失败注销用户登记信息
            RegistrationRevokeRequest registrationRevokeRequest = new RegistrationRevokeRequest();
            registrationRevokeRequest.setInsuplc_admdvs(medicalPaymentRequest.getInsuplc_admdvs());
            // The revoke sends mdtrtarea_admvs from the request, a field that neither the
            // registration nor the upload request in this method sets.
            registrationRevokeRequest.setMdtrtarea_admvs(medicalPaymentRequest.getMdtrtarea_admvs());
            registrationRevokeRequest.setIpt_otp_no(medicalPaymentRequest.getIpt_otp_no());
            registrationRevokeRequest.setPsn_no(ybRegistrationResponse.getPsn_no());
            registrationRevokeRequest.setMdtrt_id(ybRegistrationResponse.getMdtrt_id());
            registrationRevokeRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
            medicalBusinessService.ybRegistrationRevoke(registrationRevokeRequest);
            return ResultResponse.error("6201医保明细上传：" + moveResponse.getMessage());
        }
        // payOrdId and payToken from this response tie the upload to the order created next and to
        // any revoke of it.
        MoveUploadInfoResponse moveUploadInfoResponse = moveResponse.getBody().getData();

        //创建医保支付订单

        CreatePayMedicalOrderRequest createPayMedicalOrderRequest = new CreatePayMedicalOrderRequest();
        // Order creation (6202). feeType is "05" here although the upload used "01", and the batch
        // number is sent without its GN/ZK prefix.
        createPayMedicalOrderRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
        createPayMedicalOrderRequest.setChrgBchno(medicalPaymentRequest.getChrgBchno());
        createPayMedicalOrderRequest.setPayAuthNo(medicalPaymentRequest.getPay_auth_no());
        createPayMedicalOrderRequest.setPayOrdId(moveUploadInfoResponse.getPayOrdId());
        createPayMedicalOrderRequest.setOrgBizSer(medicalPaymentRequest.getIpt_otp_no());
        createPayMedicalOrderRequest.setMdtrtId(ybRegistrationResponse.getMdtrt_id());
        createPayMedicalOrderRequest.setPayToken(moveUploadInfoResponse.getPayToken());
        createPayMedicalOrderRequest.setFeeType("05");


        // If order creation fails, the uploaded order is revoked using the upload's payToken and
        // payOrdId. The registration itself is not revoked on this path, and the revoke result is
        // ignored.
        ResultResponse<BaseMoveResponse<CreatePayMedicalOrderResponse>> createPayMedicalResponse = medicalBusinessService.createPayMedicalOrder(createPayMedicalOrderRequest);
        if (createPayMedicalResponse.getCode().equals("0")) {
            //创建医保订单失败撤回
            MedicalRevokeorderRequest medicalRevokeorderRequest = new MedicalRevokeorderRequest();
            medicalRevokeorderRequest.setPayToken(moveResponse.getBody().getData().getPayToken());
            medicalRevokeorderRequest.setUserName(medicalPaymentRequest.getPsn_name());
            medicalRevokeorderRequest.setIdType("01");
            medicalRevokeorderRequest.setIdNo(medicalPaymentRequest.getMdtrt_cert_no());
            medicalRevokeorderRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
            medicalRevokeorderRequest.setPayOrdId(moveResponse.getBody().getData().getPayOrdId());
            medicalBusinessService.medicalRevokeorder(medicalRevokeorderRequest);

            return ResultResponse.error("6202医保下单：" + createPayMedicalResponse.getMessage());
        }


        // mdtrtId and payToken are written onto the data object taken from
        // createPayMedicalResponse, and that same response is returned. Callers therefore receive
        // the ids that settlement needs.
        CreatePayMedicalOrderResponse createPayMedicalOrderResponse = createPayMedicalResponse.getBody().getData();
        //补充属性，用于医保结算
        createPayMedicalOrderResponse.setMdtrtId(ybRegistrationResponse.getMdtrt_id());
        createPayMedicalOrderResponse.setPayToken(moveResponse.getBody().getData().getPayToken());

        return createPayMedicalResponse;
    }

    /**
     * 创建支付订单接口
     * 调用线上明细接口
     *
     * @param medicalPaymentRequest
     * @return
     */
    @Override
    public ResultResponse<BaseMoveResponse<CreatePayMedicalOrderResponse>> medicalInsurancePaymentNew(MedicalPaymentRequest medicalPaymentRequest) {
        // Prescription-driven variant. Diagnoses and fee lines come from a remote prescription
        // lookup per mainId and from the local drug mapping table. There is no organ-specific
        // doctor branch, and a blank organ code still defaults to "360ZFB".
        if (StringUtils.isEmpty(medicalPaymentRequest.getOrganCode())) {
            medicalPaymentRequest.setOrganCode("360ZFB");
        }
        // medType is "11" unless isChronicisease is exactly "1", which gives "14". Any other
        // value, null included, keeps "11". The same value goes into the header and into each fee
        // line.
        String medType = "11";
        //是否为门诊慢病结算
        if ("1".equals(medicalPaymentRequest.getIsChronicisease())) {
            medType = "14";
        }
        //医生信息查询
        ResultResponse<DoctorYbInfoEntrty> resultResponse = medicalHisFrontService.getDoctorYbinfo(medicalPaymentRequest.getOrganCode()
                , medicalPaymentRequest.getDoctorCode());
        // Only the code-based doctor lookup is used here, whatever the organ.
        if (resultResponse.getCode().equals("0")) {
            return ResultResponse.error("未查询到医生医保登记信息");
        }
        DoctorYbInfoEntrty doctorYbInfoEntrty = resultResponse.getBody();

        //医保登记
        RegistrationRequest registrationRequest = new RegistrationRequest();
        // Registration is built as in medicalInsurancePayment. Its psn_no and mdtrt_id feed the
        // upload, the order and the revoke below.
        registrationRequest.setInsuplc_admdvs(medicalPaymentRequest.getInsuplc_admdvs());
        registrationRequest.setPsn_no(medicalPaymentRequest.getPsn_no());
        registrationRequest.setInsutype(medicalPaymentRequest.getInsutype());
        registrationRequest.setBegntime(DateUtils.getTime());
        registrationRequest.setMdtrt_cert_type("02");//凭证类型
        registrationRequest.setPsn_type(medicalPaymentRequest.getPsnType());
        registrationRequest.setMdtrt_cert_no(medicalPaymentRequest.getMdtrt_cert_no());
        registrationRequest.setIpt_otp_no(medicalPaymentRequest.getIpt_otp_no());
        registrationRequest.setAtddr_no(doctorYbInfoEntrty.getDoctorYbCode());
        registrationRequest.setDr_name(doctorYbInfoEntrty.getDoctorYbName());
        registrationRequest.setDept_code(medicalPaymentRequest.getDeptCode());
        registrationRequest.setDept_name(medicalPaymentRequest.getDeptName());
        registrationRequest.setCaty("1");//就诊类型 门诊
        registrationRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
        ResultResponse<YbBaseResponse<YbRegistrationResponse>> ybRegistrationRespon = medicalBusinessService.ybRegistration(registrationRequest);
        if (ybRegistrationRespon.getCode().equals("0")) {
            return ResultResponse.error("2201医保登记：" + ybRegistrationRespon.getMessage());
        }
        Datavo ybRegistrationResponse = ybRegistrationRespon.getBody().getOutput().getData();

        //移动上传信息
        MoveUploadInfoRequest moveUploadInfoRequest = new MoveUploadInfoRequest();
        // This header differs from the constant variant: feeType is "05", medType follows the
        // chronic flag, disease code and name come from the request, and the batch number always
        // gets "GN", whatever the organ.
        moveUploadInfoRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
        moveUploadInfoRequest.setPayAuthNo(medicalPaymentRequest.getPay_auth_no());
        moveUploadInfoRequest.setPsnNo(ybRegistrationResponse.getPsn_no());
        moveUploadInfoRequest.setInsutype(medicalPaymentRequest.getInsutype());
        moveUploadInfoRequest.setInsuCode(medicalPaymentRequest.getInsuplc_admdvs());
        moveUploadInfoRequest.setMedOrgOrd(medicalPaymentRequest.getIpt_otp_no());
        moveUploadInfoRequest.setBegntime(DateUtils.getTime());
        moveUploadInfoRequest.setIdNo(medicalPaymentRequest.getMdtrt_cert_no());
        moveUploadInfoRequest.setUserName(medicalPaymentRequest.getPsn_name());
        moveUploadInfoRequest.setIdType("01");
        moveUploadInfoRequest.setMdtrtId(ybRegistrationResponse.getMdtrt_id());
        moveUploadInfoRequest.setMedType(medType);
        moveUploadInfoRequest.setFeeType("05");
        moveUploadInfoRequest.setMedfeeSumamt(medicalPaymentRequest.getMedfeeSumamt());
        moveUploadInfoRequest.setAcctUsedFlag("1");
        moveUploadInfoRequest.setEcToken("");//电子票据令牌
        moveUploadInfoRequest.setDiseCodg(medicalPaymentRequest.getDiseCodg());//疾病代码
        moveUploadInfoRequest.setDiseName(medicalPaymentRequest.getDiseName());//疾病名称
        moveUploadInfoRequest.setChrgBchno("GN" + medicalPaymentRequest.getChrgBchno());//收费批次号
        moveUploadInfoRequest.setUldLatlnt("0,0");//上传经纬度
        moveUploadInfoRequest.setMdtrtCertType("01");//就诊凭证类型
        // Both lists are filled in a single pass over diseinfoList, one prescription per mainId.
        List<MoveUploadInfoDiseinfoListRequest> diseinfoList = new ArrayList<>();
        List<MoveUploadInfoFeedetailListRequest> moveUploadInfoFeedetailList = new ArrayList<>();
        // Each mainId costs one blocking HTTP POST. A failed lookup or an unmapped drug returns at
        // once; these early returns come after registration succeeded and do not call
        // ybRegistrationRevoke.
        for (String mainId : medicalPaymentRequest.getDiseinfoList()) {
            Map<String, Object> map = new HashMap<>();
            map.put("mainId", mainId);
            //		获取处方信息
            String param = JSONObject.toJSONString(map);
            log.info("查询处方信息入参url：{}======入参{}", PRESDETAILURL, param);
            // The body is the JSON object {"mainId": id}, sent by HttpUtil.post as a string body
            // to PRESDETAILURL.
            String resp = HttpUtil.post(PRESDETAILURL, param);
            JSONObject respData = JSON.parseObject(resp, JSONObject.class);
            // Only a reply whose code equals the String "1" passes. A missing code, or a code sent
            // as the number 1, fails this equals check.
            if (!SUCCESS.equals(respData.get("code"))) {
                return ResultResponse.error("查询处方信息失败！");
            }
            // data is re-parsed from its string form. icdCode, icdName and drugDetailData are then
            // read with toString, so any missing key throws NullPointerException.
            JSONObject jsonObject = JSON.parseObject(respData.get("data").toString(), JSONObject.class);
            log.info("===========处方信息：data{}", JSONObject.toJSONString(jsonObject));
            //医保处方信息
            MoveUploadInfoDiseinfoListRequest moveUploadInfoDiseinfoListRequest = new MoveUploadInfoDiseinfoListRequest();
            // One diagnosis per prescription, taking its ICD code and name, though each entry is
            // numbered DiagSrtNo "1".
            moveUploadInfoDiseinfoListRequest.setDiagType("1");
            moveUploadInfoDiseinfoListRequest.setDiagSrtNo("1");
            moveUploadInfoDiseinfoListRequest.setDiagCode(jsonObject.get("icdCode").toString());
            moveUploadInfoDiseinfoListRequest.setDiagName(jsonObject.get("icdName").toString());
            moveUploadInfoDiseinfoListRequest.setDiagDept(medicalPaymentRequest.getDeptName());
            moveUploadInfoDiseinfoListRequest.setDiseDorNo(doctorYbInfoEntrty.getDoctorYbCode());
            moveUploadInfoDiseinfoListRequest.setDiseDorName(doctorYbInfoEntrty.getDoctorYbName());
            moveUploadInfoDiseinfoListRequest.setDiagTime(DateUtils.getTime());
            moveUploadInfoDiseinfoListRequest.setValiFlag("1");
            diseinfoList.add(moveUploadInfoDiseinfoListRequest);

            // drugDetailData is parsed as a List, and each element is handled as a JSONObject in
            // the loop.
            List<JSONObject> drugsList = JSON.parseObject(jsonObject.get("drugDetailData").toString(), List.class);
            log.info("========药品信息详情：drugDetailData{}", JSONObject.toJSONString(drugsList));
            for (JSONObject drugs : drugsList) {
                // drugId must match drug_code in the mapping table. selectOne returns null on no
                // match, which ends the whole request with an error; MyBatis-Plus throws when more
                // than one row matches.
                YbDrugDataEntity ybDrugDataEntity = ybDrugDataMapper.selectOne(new QueryWrapper<YbDrugDataEntity>()
                        .eq("drug_code", drugs.get("drugId").toString())
                );
                if (ObjectUtils.isEmpty(ybDrugDataEntity)) {
                    return ResultResponse.error("查询药品对照信息失败！");
                }
                //医保项目明细信息
                MoveUploadInfoFeedetailListRequest moveUploadInfoFeedetailListRequest = new MoveUploadInfoFeedetailListRequest();
                // Serial is "GNYFYHLWYY-", then the current millis, then "-" and the list size. It
                // is evaluated per line, so the millis part may vary while the counter keeps
                // rising across all prescriptions.
                moveUploadInfoFeedetailListRequest.setFeedetlSn("GNYFYHLWYY-" + System.currentTimeMillis() + "-" + moveUploadInfoFeedetailList.size());
                moveUploadInfoFeedetailListRequest.setMdtrtId(ybRegistrationResponse.getMdtrt_id());
                moveUploadInfoFeedetailListRequest.setPsnNo(ybRegistrationResponse.getPsn_no());
                moveUploadInfoFeedetailListRequest.setChrgBchno(moveUploadInfoRequest.getChrgBchno());
                moveUploadInfoFeedetailListRequest.setDiseCodg(medicalPaymentRequest.getDiseCodg());
                // DrordNo is empty here, whereas the constant variant sends "0".
                moveUploadInfoFeedetailListRequest.setDrordNo("");//医嘱号需要为默认值
                moveUploadInfoFeedetailListRequest.setDscgTkdrugFlag("0");//出院带药标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setEtipFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setRxCircFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setOrdersDrCode(doctorYbInfoEntrty.getDoctorYbCode());//开立医师编码
                moveUploadInfoFeedetailListRequest.setOrdersDrName(doctorYbInfoEntrty.getDoctorYbName());//开立医师姓名
                moveUploadInfoFeedetailListRequest.setAcordDeptCodg(medicalPaymentRequest.getDeptCode());//对应科室编码
                moveUploadInfoFeedetailListRequest.setAcordDeptName(medicalPaymentRequest.getDeptName());//对应科室名称
                moveUploadInfoFeedetailListRequest.setRxCircFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setFeeOcurTime(DateUtils.getTime());//发生时间
                //医疗目录与医院目录编码从对照表中提取
                moveUploadInfoFeedetailListRequest.setMedListCodg(ybDrugDataEntity.getYbDrugCode());//医疗目录编码
                moveUploadInfoFeedetailListRequest.setMedinsListCodg(ybDrugDataEntity.getDrugCode());//医院目录编码
                moveUploadInfoFeedetailListRequest.setMedListName(ybDrugDataEntity.getDrugName());
                //数量
                moveUploadInfoFeedetailListRequest.setCnt(drugs.get("amount").toString());
                //单价
                moveUploadInfoFeedetailListRequest.setPric(drugs.get("unitPrice").toString());
                //总价
                BigDecimal amount = new BigDecimal(drugs.get("amount").toString());
                // Line total is amount × unitPrice in BigDecimal, whose scale is the sum of both
                // scales: amount "2" and unitPrice "12.50" give "25.00". Non-numeric text throws
                // NumberFormatException.
                BigDecimal unitPrice = new BigDecimal(drugs.get("unitPrice").toString());
                BigDecimal totalPrice = amount.multiply(unitPrice);
                // The header's medfeeSumamt comes from the request and is not recomputed from
                // these line totals.
                moveUploadInfoFeedetailListRequest.setDetItemFeeSumamt(totalPrice.toString());
                moveUploadInfoFeedetailListRequest.setBilgDeptCodg(medicalPaymentRequest.getDeptCode());
                moveUploadInfoFeedetailListRequest.setBilgDeptName(medicalPaymentRequest.getDeptName());
                moveUploadInfoFeedetailListRequest.setBilgDrCodg(doctorYbInfoEntrty.getDoctorYbCode());//开立医师编码
                moveUploadInfoFeedetailListRequest.setBilgDrName(doctorYbInfoEntrty.getDoctorYbName());//开立医师姓名
                moveUploadInfoFeedetailListRequest.setHospApprFlag("1");//医院审批标志
                moveUploadInfoFeedetailListRequest.setMedType(medType);//就诊类型
                moveUploadInfoFeedetailList.add(moveUploadInfoFeedetailListRequest);
            }
        }
        // The lists are attached only after each prescription and drug has been resolved.
        moveUploadInfoRequest.setDiseinfoList(diseinfoList);
        moveUploadInfoRequest.setFeedetailList(moveUploadInfoFeedetailList);
        // An upload failure revokes the registration exactly as in medicalInsurancePayment.
        ResultResponse<BaseMoveResponse<MoveUploadInfoResponse>> moveResponse = medicalBusinessService.moveUploadInfo(moveUploadInfoRequest);
        if (moveResponse.getCode().equals("0")) {
            //上传失败注销用户登记信息
            RegistrationRevokeRequest registrationRevokeRequest = new RegistrationRevokeRequest();
            registrationRevokeRequest.setInsuplc_admdvs(medicalPaymentRequest.getInsuplc_admdvs());
            registrationRevokeRequest.setMdtrtarea_admvs(medicalPaymentRequest.getMdtrtarea_admvs());
            registrationRevokeRequest.setIpt_otp_no(medicalPaymentRequest.getIpt_otp_no());
            registrationRevokeRequest.setPsn_no(ybRegistrationResponse.getPsn_no());
            registrationRevokeRequest.setMdtrt_id(ybRegistrationResponse.getMdtrt_id());
            registrationRevokeRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
            medicalBusinessService.ybRegistrationRevoke(registrationRevokeRequest);
            return ResultResponse.error("6201医保明细上传：" + moveResponse.getMessage());
        }
        MoveUploadInfoResponse moveUploadInfoResponse = moveResponse.getBody().getData();

        //创建医保支付订单
        CreatePayMedicalOrderRequest createPayMedicalOrderRequest = new CreatePayMedicalOrderRequest();
        // Order creation matches the other variants, again with the unprefixed batch number and
        // feeType "05".
        createPayMedicalOrderRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
        createPayMedicalOrderRequest.setChrgBchno(medicalPaymentRequest.getChrgBchno());
        createPayMedicalOrderRequest.setPayAuthNo(medicalPaymentRequest.getPay_auth_no());
        createPayMedicalOrderRequest.setPayOrdId(moveUploadInfoResponse.getPayOrdId());
        createPayMedicalOrderRequest.setOrgBizSer(medicalPaymentRequest.getIpt_otp_no());
        createPayMedicalOrderRequest.setMdtrtId(ybRegistrationResponse.getMdtrt_id());
        createPayMedicalOrderRequest.setPayToken(moveUploadInfoResponse.getPayToken());
        createPayMedicalOrderRequest.setFeeType("05");

        // An order failure revokes the uploaded order by payToken and payOrdId and leaves the
        // registration in place.
        ResultResponse<BaseMoveResponse<CreatePayMedicalOrderResponse>> createPayMedicalResponse = medicalBusinessService.createPayMedicalOrder(createPayMedicalOrderRequest);
        if (createPayMedicalResponse.getCode().equals("0")) {
            //创建医保订单失败撤回
            MedicalRevokeorderRequest medicalRevokeorderRequest = new MedicalRevokeorderRequest();
            medicalRevokeorderRequest.setPayToken(moveResponse.getBody().getData().getPayToken());
            medicalRevokeorderRequest.setUserName(medicalPaymentRequest.getPsn_name());
            medicalRevokeorderRequest.setIdType("01");
            medicalRevokeorderRequest.setIdNo(medicalPaymentRequest.getMdtrt_cert_no());
            medicalRevokeorderRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
            medicalRevokeorderRequest.setPayOrdId(moveResponse.getBody().getData().getPayOrdId());
            medicalBusinessService.medicalRevokeorder(medicalRevokeorderRequest);

            return ResultResponse.error("6202医保下单：" + createPayMedicalResponse.getMessage());
        }


        // Same enrichment with mdtrtId and payToken as in medicalInsurancePayment before the
        // response is returned.
        CreatePayMedicalOrderResponse createPayMedicalOrderResponse = createPayMedicalResponse.getBody().getData();
        //补充属性，用于医保结算
        createPayMedicalOrderResponse.setMdtrtId(ybRegistrationResponse.getMdtrt_id());
        createPayMedicalOrderResponse.setPayToken(moveResponse.getBody().getData().getPayToken());

        return createPayMedicalResponse;
    }

    /**
     * Order creation for the yd channel. No registration or upload happens here: one
     * YdCreadOrderRequest holding header, diagnoses and fee lines goes to
     * ydMedicalBusinessService.ydCreateOrder, whose result is returned as is. mdtrtId is sent
     * empty because no visit has been registered here, and the organ code is not defaulted.
     */
    @Override
    public ResultResponse<YdBaseResponse<YdCreadOrderResponse>> gzydMedicalInsurancePayment(MedicalPaymentRequest medicalPaymentRequest) {
        //医生信息查询
        ResultResponse<DoctorYbInfoEntrty> resultResponse = medicalHisFrontService.getDoctorYbinfo(medicalPaymentRequest.getOrganCode()
                , medicalPaymentRequest.getDoctorCode());
        // A failed doctor lookup returns before any remote order exists.
        if (resultResponse.getCode().equals("0")) {
            return ResultResponse.error("未查询到医生医保登记信息");
        }
        DoctorYbInfoEntrty doctorYbInfoEntrty = resultResponse.getBody();


        //医保登记
        //上传登记信息
        YdCreadOrderRequest ydCreadOrderRequest = new YdCreadOrderRequest();
        // psnNo comes straight from the request because there is no registration response to take
        // it from. iptOtpNo, medOrgOrd and orgBizSer all carry the same ipt_otp_no.
        ydCreadOrderRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
        ydCreadOrderRequest.setPayAuthNo(medicalPaymentRequest.getPay_auth_no());
        ydCreadOrderRequest.setPsnNo(medicalPaymentRequest.getPsn_no());
        ydCreadOrderRequest.setInsutype(medicalPaymentRequest.getInsutype());
        ydCreadOrderRequest.setInsuCode(medicalPaymentRequest.getInsuplc_admdvs());
        ydCreadOrderRequest.setMedOrgOrd(medicalPaymentRequest.getIpt_otp_no());
        ydCreadOrderRequest.setIptOtpNo(medicalPaymentRequest.getIpt_otp_no());
        ydCreadOrderRequest.setOrgBizSer(medicalPaymentRequest.getIpt_otp_no());
        //结算方式 1 社保，2商保
        ydCreadOrderRequest.setPsnSetlway("1");
        ydCreadOrderRequest.setBegntime(DateUtils.getTime());
        ydCreadOrderRequest.setIdNo(medicalPaymentRequest.getMdtrt_cert_no());
        ydCreadOrderRequest.setUserName(medicalPaymentRequest.getPsn_name());
        ydCreadOrderRequest.setIdType("01");
        ydCreadOrderRequest.setMdtrtId("");
        ydCreadOrderRequest.setMedType("11");
        ydCreadOrderRequest.setFeeType("01");
        ydCreadOrderRequest.setMedfeeSumamt(medicalPaymentRequest.getMedfeeSumamt());
        ydCreadOrderRequest.setAcctUsedFlag("1");
        ydCreadOrderRequest.setEcToken("");//电子票据令牌
        ydCreadOrderRequest.setDiseCodg("");//疾病代码
        ydCreadOrderRequest.setDiseName("");//疾病名称
        ydCreadOrderRequest.setCaty("1");
        ydCreadOrderRequest.setChrgBchno(medicalPaymentRequest.getChrgBchno());//收费批次号
        ydCreadOrderRequest.setUldLatlnt("0,0");//上传经纬度
        ydCreadOrderRequest.setMdtrtCertType("01");
        // OrganCode, ChrgBchno, PayAuthNo, OrgBizSer and FeeType are set again with the same
        // values used above, so these calls leave the request unchanged.
        ydCreadOrderRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
        ydCreadOrderRequest.setChrgBchno(medicalPaymentRequest.getChrgBchno());
        ydCreadOrderRequest.setPayAuthNo(medicalPaymentRequest.getPay_auth_no());
        ydCreadOrderRequest.setOrgBizSer(medicalPaymentRequest.getIpt_otp_no());
        ydCreadOrderRequest.setChrgBchno(medicalPaymentRequest.getChrgBchno());
        ydCreadOrderRequest.setFeeType("01");
        // Department code and name fill both the dept fields and the adm-dept fields.
        ydCreadOrderRequest.setDeptName(medicalPaymentRequest.getDeptName());
        ydCreadOrderRequest.setDeptCode(medicalPaymentRequest.getDeptCode());
        ydCreadOrderRequest.setAdmDeptCodg(medicalPaymentRequest.getDeptCode());
        ydCreadOrderRequest.setAdmDeptName(medicalPaymentRequest.getDeptName());
        List<MoveUploadInfoDiseinfoListRequest> diseinfoList = new ArrayList<>();

        // As in medicalInsurancePayment, each diseinfoList element adds the same constant checkup
        // diagnosis; only the element count matters.
        medicalPaymentRequest.getDiseinfoList().stream().forEach(mainId -> {
            MoveUploadInfoDiseinfoListRequest moveUploadInfoDiseinfoListRequest = new MoveUploadInfoDiseinfoListRequest();
            moveUploadInfoDiseinfoListRequest.setDiagType("1");
            moveUploadInfoDiseinfoListRequest.setDiagSrtNo("1");
            moveUploadInfoDiseinfoListRequest.setDiagCode("Z00.001");
            moveUploadInfoDiseinfoListRequest.setDiagName("健康查体");
            moveUploadInfoDiseinfoListRequest.setDiagDept(medicalPaymentRequest.getDeptName());
            moveUploadInfoDiseinfoListRequest.setDiseDorNo(doctorYbInfoEntrty.getDoctorYbCode());
            moveUploadInfoDiseinfoListRequest.setDiseDorName(doctorYbInfoEntrty.getDoctorYbName());
            moveUploadInfoDiseinfoListRequest.setDiagTime(DateUtils.getTime());
            moveUploadInfoDiseinfoListRequest.setValiFlag("1");
            diseinfoList.add(moveUploadInfoDiseinfoListRequest);
        });
        ydCreadOrderRequest.setDiseinfoList(diseinfoList);

        List<MoveUploadInfoFeedetailListRequest> moveUploadInfoFeedetailList = new ArrayList<>();
        //药品信息
        if (null != medicalPaymentRequest.getDrugsList() && medicalPaymentRequest.getDrugsList().size() > 0) {

            // Drug lines here use the same catalogue codes as inspection lines, with MedListName
            // "无". Both loops put "-" before the shared counter, so the two kinds are told apart
            // only by position.
            medicalPaymentRequest.getDrugsList().stream().forEach(s -> {
                //s为收费明细
                MoveUploadInfoFeedetailListRequest moveUploadInfoFeedetailListRequest = new MoveUploadInfoFeedetailListRequest();
                // Example: within one call, the first line ends in "-0", and the first inspection
                // line after two drugs ends in "-2".
                moveUploadInfoFeedetailListRequest.setFeedetlSn("GNYFYHLWYY-" + System.currentTimeMillis() + "-" + moveUploadInfoFeedetailList.size());
                // mdtrtId stays empty and the batch number is unprefixed, matching the header.
                moveUploadInfoFeedetailListRequest.setMdtrtId("");
                moveUploadInfoFeedetailListRequest.setPsnNo(medicalPaymentRequest.getPsn_no());
                moveUploadInfoFeedetailListRequest.setChrgBchno(medicalPaymentRequest.getChrgBchno());
                moveUploadInfoFeedetailListRequest.setDiseCodg("");
                moveUploadInfoFeedetailListRequest.setDrordNo("0");//医嘱号需要为默认值0
                moveUploadInfoFeedetailListRequest.setDscgTkdrugFlag("0");//出院带药标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setEtipFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setRxCircFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setOrdersDrCode(doctorYbInfoEntrty.getDoctorYbCode());//开立医师编码
                moveUploadInfoFeedetailListRequest.setOrdersDrName(doctorYbInfoEntrty.getDoctorYbName());//开立医师姓名
                moveUploadInfoFeedetailListRequest.setAcordDeptCodg(medicalPaymentRequest.getDeptCode());//对应科室编码
                moveUploadInfoFeedetailListRequest.setAcordDeptName(medicalPaymentRequest.getDeptName());//对应科室名称
                moveUploadInfoFeedetailListRequest.setRxCircFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setFeeOcurTime(DateUtils.getTime());//发生时间
                moveUploadInfoFeedetailListRequest.setMedListName("无");
                moveUploadInfoFeedetailListRequest.setMedListCodg("001102000010000-110200001");//医疗目录编码
                moveUploadInfoFeedetailListRequest.setMedinsListCodg("110200001");//医院目录编码
                moveUploadInfoFeedetailListRequest.setDetItemFeeSumamt(medicalPaymentRequest.getMedfeeSumamt());//项目费用总额
                moveUploadInfoFeedetailListRequest.setCnt("1");//数量
                moveUploadInfoFeedetailListRequest.setPric(medicalPaymentRequest.getMedfeeSumamt());//单价
                moveUploadInfoFeedetailListRequest.setBilgDeptCodg(medicalPaymentRequest.getDeptCode());
                moveUploadInfoFeedetailListRequest.setBilgDeptName(medicalPaymentRequest.getDeptName());
                moveUploadInfoFeedetailListRequest.setBilgDrCodg(doctorYbInfoEntrty.getDoctorYbCode());//开立医师编码
                moveUploadInfoFeedetailListRequest.setBilgDrName(doctorYbInfoEntrty.getDoctorYbName());//开立医师姓名
                moveUploadInfoFeedetailListRequest.setHospApprFlag("1");//医院审批标志
                moveUploadInfoFeedetailListRequest.setMedType("11");//就诊类型

                moveUploadInfoFeedetailList.add(moveUploadInfoFeedetailListRequest);
            });
        }

        //检查信息
        if (null != medicalPaymentRequest.getInspectList() && medicalPaymentRequest.getInspectList().size() > 0) {
            // Inspection lines are built like drug lines, billed at medfeeSumamt with count 1.
            medicalPaymentRequest.getInspectList().stream().forEach(s -> {
                //s为收费明细
                MoveUploadInfoFeedetailListRequest moveUploadInfoFeedetailListRequest = new MoveUploadInfoFeedetailListRequest();
                moveUploadInfoFeedetailListRequest.setFeedetlSn("GNYFYHLWYY-" + System.currentTimeMillis() + "-" + moveUploadInfoFeedetailList.size());
                moveUploadInfoFeedetailListRequest.setMdtrtId("");
                moveUploadInfoFeedetailListRequest.setPsnNo(medicalPaymentRequest.getPsn_no());
                moveUploadInfoFeedetailListRequest.setChrgBchno(medicalPaymentRequest.getChrgBchno());
                moveUploadInfoFeedetailListRequest.setDiseCodg("");
                moveUploadInfoFeedetailListRequest.setDrordNo("0");//医嘱号需要为默认值0
                moveUploadInfoFeedetailListRequest.setDscgTkdrugFlag("0");//出院带药标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setEtipFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setRxCircFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setOrdersDrCode(doctorYbInfoEntrty.getDoctorYbCode());//开立医师编码
                moveUploadInfoFeedetailListRequest.setOrdersDrName(doctorYbInfoEntrty.getDoctorYbName());//开立医师姓名
                moveUploadInfoFeedetailListRequest.setAcordDeptCodg(medicalPaymentRequest.getDeptCode());//对应科室编码
                moveUploadInfoFeedetailListRequest.setAcordDeptName(medicalPaymentRequest.getDeptName());//对应科室名称
                moveUploadInfoFeedetailListRequest.setRxCircFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setFeeOcurTime(DateUtils.getTime());//发生时间
                moveUploadInfoFeedetailListRequest.setMedListName("无");
                moveUploadInfoFeedetailListRequest.setMedListCodg("001102000010000-110200001");//医疗目录编码
                moveUploadInfoFeedetailListRequest.setMedinsListCodg("110200001");//医院目录编码
                moveUploadInfoFeedetailListRequest.setDetItemFeeSumamt(medicalPaymentRequest.getMedfeeSumamt());//项目费用总额
                moveUploadInfoFeedetailListRequest.setCnt("1");//数量
                moveUploadInfoFeedetailListRequest.setPric(medicalPaymentRequest.getMedfeeSumamt());//单价
                moveUploadInfoFeedetailListRequest.setBilgDeptCodg(medicalPaymentRequest.getDeptCode());
                moveUploadInfoFeedetailListRequest.setBilgDeptName(medicalPaymentRequest.getDeptName());
                moveUploadInfoFeedetailListRequest.setBilgDrCodg(doctorYbInfoEntrty.getDoctorYbCode());//开立医师编码
                moveUploadInfoFeedetailListRequest.setBilgDrName(doctorYbInfoEntrty.getDoctorYbName());//开立医师姓名
                moveUploadInfoFeedetailListRequest.setHospApprFlag("1");//医院审批标志
                moveUploadInfoFeedetailListRequest.setMedType("11");//就诊类型

                moveUploadInfoFeedetailList.add(moveUploadInfoFeedetailListRequest);
            });
        }
        // The yd service's response is returned unchanged, so its error codes and messages reach
        // the caller directly.
        ydCreadOrderRequest.setFeedetailList(moveUploadInfoFeedetailList);

        return ydMedicalBusinessService.ydCreateOrder(ydCreadOrderRequest);
    }

    /**
     * 医保结算支付分支流程
     * 支付宝订单与医保订单结算状态查询
     *
     * @param queryMedicalSettlementOrderRequest
     * @return
     */
    @Override
    public ResultResponse<AliPayQueryOrderStateResponse> ybByAliPayOrderQuery(QueryMedicalSettlementOrderRequest queryMedicalSettlementOrderRequest) {
        // Queries the insurance order and the Alipay trade independently, storing a completed
        // state for each side. A failure on one side does not stop the other query. The outer
        // response is built with ResultResponse.success whatever the sub-results are.
        AliPayQueryOrderStateResponse aliPayQueryOrderStateResponse = new AliPayQueryOrderStateResponse();

        //复制对象
        QueryMedicalSettlementOrderRequest medicalQueryRequest = new QueryMedicalSettlementOrderRequest();
        // The copy lets the insurance query go out with an empty outTradeNo, while the caller's
        // request keeps its outTradeNo for the Alipay query.
        BeanUtils.copyProperties(queryMedicalSettlementOrderRequest, medicalQueryRequest);
        medicalQueryRequest.setOutTradeNo("");

        //医保查询
        ResultResponse<BaseMoveResponse<QueryMedicalSettlementOrderResponse>> resultResponse = medicalBusinessService.queryMedicalSettlementOrder(medicalQueryRequest);
        ResultResponse<QueryMedicalSettlementOrderResponse> responseMedicare = new ResultResponse<QueryMedicalSettlementOrderResponse>();
        // The insurance sub-result holds either the remote error message or the settlement data.
        if (resultResponse.getCode().equals("0")) {
            responseMedicare = ResultResponse.error(resultResponse.getMessage());
        } else {
            QueryMedicalSettlementOrderResponse queryMedicalSettlementOrderResponse = resultResponse.getBody().getData();
            responseMedicare = ResultResponse.success(queryMedicalSettlementOrderResponse);
            //订单状态为6时更新医保订单状态
            if (queryMedicalSettlementOrderResponse.getOrdStas().equals("6")) {
                // Only ordStas "6" stores local state "1", the state that ybAliReturnOrder
                // requires before refunding. The original request, outTradeNo included, is passed
                // rather than the copy; a null ordStas throws NullPointerException on equals.
                ydMedicalDataBaseService.updateYbPayMedicalOrderInfo(queryMedicalSettlementOrderRequest, queryMedicalSettlementOrderResponse, "1");
            }
        }

        //支付宝订单
        ResultResponse<AlipayTradeQueryResponse> responseAliPay = new ResultResponse<AlipayTradeQueryResponse>();

        //支付宝订单查询
        AliPayQueryRequest aliPayQueryRequesy = new AliPayQueryRequest();
        // The Alipay query is keyed by outTradeNo and organ code.
        aliPayQueryRequesy.setOut_trade_no(queryMedicalSettlementOrderRequest.getOutTradeNo());
        aliPayQueryRequesy.setOrganCode(queryMedicalSettlementOrderRequest.getOrganCode());
        ResultResponse<AlipayTradeQueryResponse> responseResultResponse = aliBusinessService.queryAliPayOrderState(aliPayQueryRequesy);

        if (responseResultResponse.getCode().equals("0")) {
            responseAliPay = ResultResponse.error(responseResultResponse.getMessage());
        } else {
            AlipayTradeQueryResponse alipayTradeQueryResponse = responseResultResponse.getBody();
            responseAliPay = ResultResponse.success(alipayTradeQueryResponse);
            //交易成功时更新支付宝订单状态
            if (alipayTradeQueryResponse.getTradeStatus().equals("TRADE_SUCCESS")) {
                // Only TRADE_SUCCESS marks the local Alipay record "1"; statuses such as
                // WAIT_BUYER_PAY or TRADE_CLOSED leave it untouched.
                ydMedicalDataBaseService.updateYbAliPayOrderInfo(aliPayQueryRequesy, "1");
            }
        }


        aliPayQueryOrderStateResponse.setQueryMedicalSettlementOrderResponse(responseMedicare);
        aliPayQueryOrderStateResponse.setAlipayTradeQueryResponse(responseAliPay);

        // Callers must inspect each sub-result's code, because the outer success says nothing
        // about either query.
        return ResultResponse.success(aliPayQueryOrderStateResponse);
    }

    /**
     * Cancels an insurance order that is not settled. Config and the stored order are looked up
     * first, and stored state "1" is refused; any other state is sent to medicalRevokeorder. Only
     * the remote revoke is performed, and no local state is written here.
     */
    @Override
    public ResultResponse<String> ybAliUndoOrder(UndoOrderRequest undoOrderRequest) {
        //查询医保配置信息
        ResultResponse<YbConfigEntity> ybConfigResponse = medicalBusinessService.getYbConfig(undoOrderRequest.getOrganCode());
        // The organ config is needed because queryYbPayMedicalOrderInfo takes it as its second
        // argument.
        if (ybConfigResponse.getCode().equals("0")) {
            return ResultResponse.error(ybConfigResponse.getMessage());
        }
        //医保查询请求
        QueryMedicalSettlementOrderRequest queryMedicalSettlementOrderRequest = new QueryMedicalSettlementOrderRequest();
        // The lookup key includes payToken here, unlike the refund methods, which pass payOrdId
        // and organ code only.
        queryMedicalSettlementOrderRequest.setPayOrdId(undoOrderRequest.getPayOrdId());
        queryMedicalSettlementOrderRequest.setPayToken(undoOrderRequest.getPayToken());
        queryMedicalSettlementOrderRequest.setOrganCode(undoOrderRequest.getOrganCode());
        //查询医保结算状态
        ResultResponse<YbPayMedicalOrderEntrty> ybPayMedicalOrderEntrtyResultResponse = ydMedicalDataBaseService.queryYbPayMedicalOrderInfo
                (queryMedicalSettlementOrderRequest, ybConfigResponse.getBody());
        if (ybPayMedicalOrderEntrtyResultResponse.getCode().equals("0")) {
            return ResultResponse.error(ybPayMedicalOrderEntrtyResultResponse.getMessage());
        }
        YbPayMedicalOrderEntrty ybPayMedicalOrderEntrty = ybPayMedicalOrderEntrtyResultResponse.getBody();
        // Settled orders ("1") must go through the refund methods; a stored "2" is not refused by
        // this check.
        if (ybPayMedicalOrderEntrty.getOrderState().equals("1")) {
            return ResultResponse.error("医保订单状态为已结算，不允许撤销");
        }

        //执行撤销操作
        MedicalRevokeorderRequest medicalRevokeorderRequest = new MedicalRevokeorderRequest();
        // Every revoke field, idType included, comes from the caller rather than from the stored
        // order.
        medicalRevokeorderRequest.setOrgCodg(undoOrderRequest.getOrgCodg());
        medicalRevokeorderRequest.setPayToken(undoOrderRequest.getPayToken());
        medicalRevokeorderRequest.setUserName(undoOrderRequest.getUserName());
        medicalRevokeorderRequest.setIdNo(undoOrderRequest.getIdNo());
        medicalRevokeorderRequest.setIdType(undoOrderRequest.getIdType());
        medicalRevokeorderRequest.setOrganCode(undoOrderRequest.getOrganCode());
        medicalRevokeorderRequest.setPayOrdId(undoOrderRequest.getPayOrdId());

        ResultResponse<BaseMoveResponse<MedicalRevokeorderResponse>> responseResultResponse = medicalBusinessService.medicalRevokeorder(medicalRevokeorderRequest);
        if ("0".equals(responseResultResponse.getCode())) {
            return ResultResponse.error(responseResultResponse.getMessage());
        }
        return ResultResponse.success("撤销成功");
    }

    /**
     * 医保结算支付分支流程
     * 退款方法
     *
     * @param refundOrderRequest
     * @return
     */
    @Override
    public ResultResponse<RefundOrderResponse> ybAliReturnOrder(RefundOrderRequest refundOrderRequest) {
        //查询医保配置信息
        ResultResponse<YbConfigEntity> ybConfigResponse = medicalBusinessService.getYbConfig(refundOrderRequest.getOrganCode());
        // Full refund after settlement. The stored order must be in state "1". The insurance
        // refund runs first, the local order is set to "2", the matching Alipay order is refunded
        // and set to "2", and finally a revoke message is published. Each step returns at its
        // first failure, leaving the earlier steps done.
        if (ybConfigResponse.getCode().equals("0")) {
            return ResultResponse.error(ybConfigResponse.getMessage());
        }

        //医保查询请求
        QueryMedicalSettlementOrderRequest queryMedicalSettlementOrderRequest = new QueryMedicalSettlementOrderRequest();
        // The stored order is found by payOrdId and organ code only.
        queryMedicalSettlementOrderRequest.setPayOrdId(refundOrderRequest.getPayOrdId());
        queryMedicalSettlementOrderRequest.setOrganCode(refundOrderRequest.getOrganCode());
        //查询医保结算状态
        ResultResponse<YbPayMedicalOrderEntrty> ybPayMedicalOrderEntrtyResultResponse = ydMedicalDataBaseService.queryYbPayMedicalOrderInfo
                (queryMedicalSettlementOrderRequest, ybConfigResponse.getBody());
        if (ybPayMedicalOrderEntrtyResultResponse.getCode().equals("0")) {
            return ResultResponse.error(ybPayMedicalOrderEntrtyResultResponse.getMessage());
        }
        YbPayMedicalOrderEntrty ybPayMedicalOrderEntrty = ybPayMedicalOrderEntrtyResultResponse.getBody();
        // Any state other than "1" is refused, including "0" and "2", so an order already stored
        // as refunded cannot be refunded again through this path.
        if (!ybPayMedicalOrderEntrty.getOrderState().equals("1")) {
            return ResultResponse.error("医保订单状态未结算，不允许退费");
        }
        //退款业务流程
        ResultResponse<BaseMoveResponse<RefundOrderResponse>> responseResultResponse = medicalBusinessService.refundOrder(refundOrderRequest);
        // The whole refundOrderRequest is forwarded unchanged to
        // medicalBusinessService.refundOrder.
        if (responseResultResponse.getCode().equals("0")) {
            return ResultResponse.error(responseResultResponse.getMessage());
        }
        //退款成功后更新医保单状态
        ydMedicalDataBaseService.updateYbPayMedicalOrderInfo(queryMedicalSettlementOrderRequest, null, "2");
        //查询支付宝订单
        AliPayCreateOrderEntrty aliPayCreateOrderEntrty = new AliPayCreateOrderEntrty();
        // The Alipay order is located by bill_no set to payOrdId. Insurance state "2" is already
        // stored by now, so a failure from here on returns an error with the insurance side
        // already refunded.
        aliPayCreateOrderEntrty.setBill_no(refundOrderRequest.getPayOrdId());
        aliPayCreateOrderEntrty.setOrganCode(refundOrderRequest.getOrganCode());
        ResultResponse<AliPayCreateOrderEntrty> aliPayCreateOrderEntrtyResultResponse = ydMedicalDataBaseService.queryYbAliPayOrderInfo(aliPayCreateOrderEntrty);

        if ("0".equals(aliPayCreateOrderEntrtyResultResponse.getCode())) {
            return ResultResponse.error(aliPayCreateOrderEntrtyResultResponse.getMessage());
        }
        //退支付宝款
        AliPayCreateOrderEntrty aliPayCreateOrderInfo = aliPayCreateOrderEntrtyResultResponse.getBody();
        //退款流程
        AliPayRefuntRequest aliPayRefuntRequest = new AliPayRefuntRequest();
        AliPayRefuntExtendParamsEntrty aliPayRefuntExtendParamsEntrty = new AliPayRefuntExtendParamsEntrty();
        aliPayRefuntRequest.setOrganCode(queryMedicalSettlementOrderRequest.getOrganCode());
        aliPayRefuntRequest.setTrade_no("");
        aliPayRefuntRequest.setOut_trade_no(aliPayCreateOrderInfo.getOut_trade_no());
        // The refund amount is the stored total_amount, so the full Alipay trade is refunded.
        aliPayRefuntRequest.setRefund_amount(String.valueOf(aliPayCreateOrderInfo.getTotal_amount()));
        aliPayRefuntRequest.setRefund_reason("患者触发退费");

        // Both cancel fields in extend_params reuse out_trade_no.
        aliPayRefuntExtendParamsEntrty.setCancel_bill_nol(aliPayCreateOrderInfo.getOut_trade_no());
        aliPayRefuntExtendParamsEntrty.setCancel_serial_no(aliPayCreateOrderInfo.getOut_trade_no());
        aliPayRefuntRequest.setExtend_params(aliPayRefuntExtendParamsEntrty);
        //处理支付宝退款请求
        ResultResponse<AliPayRefuntResponse> aliPayRefuntResponseResultResponse = aliBusinessService.refuntAliPayOrder(aliPayRefuntRequest);
        if ("0".equals(aliPayRefuntResponseResultResponse.getCode())) {
            return ResultResponse.error(aliPayRefuntResponseResultResponse.getMessage());
        }
        //组装发送mq消息体
        MedicalRevokeorderEntrty medicalRevokeorderRequest = new MedicalRevokeorderEntrty();
        // The MQ payload takes payToken and payOrdId from the stored order and the patient fields
        // from the request, with idType "01".
        medicalRevokeorderRequest.setPayToken(ybPayMedicalOrderEntrty.getPayToken());
        medicalRevokeorderRequest.setUserName(refundOrderRequest.getUserName());
        medicalRevokeorderRequest.setIdNo(refundOrderRequest.getIdNo());
        medicalRevokeorderRequest.setIdType("01");
        medicalRevokeorderRequest.setPayOrdId(ybPayMedicalOrderEntrty.getPayOrdId());
        medicalRevokeorderRequest.setOrganCode(refundOrderRequest.getOrganCode());

        //更改退款状态为2
        AliPayQueryRequest aliPayQueryRequest = new AliPayQueryRequest();
        // The local Alipay record is set to "2" by out_trade_no alone, without the organ code.
        aliPayQueryRequest.setOut_trade_no(aliPayCreateOrderInfo.getOut_trade_no());
        ydMedicalDataBaseService.updateYbAliPayOrderInfo(aliPayQueryRequest, "2");
        // The returned body is the insurance refund data. The revoke message goes out after both
        // local states are written, and its send result is not inspected.
        RefundOrderResponse refundOrderResponse = responseResultResponse.getBody().getData();
        //退款成功后，发送MQ消息到指定队列
        RabbitMqUtils.sendYbUndoorder(rabbitTemplate, JSON.toJSONString(medicalRevokeorderRequest));


        return ResultResponse.success(refundOrderResponse);
    }

    /**
     * 医保结算支付分支流程
     * 退款并医保撤销不论支付宝是否支付完成，都发起退款和医保撤销，生成日志
     *
     * @param refundOrderRequest
     * @return
     */
    @Override
    public ResultResponse<String> ybAliReturnOrderAndRevoke(RefundOrderRequest refundOrderRequest) {
        //查询医保配置信息
        ResultResponse<YbConfigEntity> ybConfigResponse = medicalBusinessService.getYbConfig(refundOrderRequest.getOrganCode());
        // Refund-and-revoke that proceeds whatever the Alipay payment state. Insurance handling
        // follows the stored order state, and Alipay is refunded only when its stored order is
        // "1". A success message is returned even when the insurance state matched no case or the
        // Alipay order was not paid.
        if (ybConfigResponse.getCode().equals("0")) {
            return ResultResponse.error(ybConfigResponse.getMessage());
        }

        //医保查询请求
        QueryMedicalSettlementOrderRequest queryMedicalSettlementOrderRequest = new QueryMedicalSettlementOrderRequest();
        queryMedicalSettlementOrderRequest.setPayOrdId(refundOrderRequest.getPayOrdId());
        queryMedicalSettlementOrderRequest.setOrganCode(refundOrderRequest.getOrganCode());
        //查询医保结算状态
        ResultResponse<YbPayMedicalOrderEntrty> ybPayMedicalOrderEntrtyResultResponse = ydMedicalDataBaseService.queryYbPayMedicalOrderInfo
                (queryMedicalSettlementOrderRequest, ybConfigResponse.getBody());
        if (ybPayMedicalOrderEntrtyResultResponse.getCode().equals("0")) {
            return ResultResponse.error(ybPayMedicalOrderEntrtyResultResponse.getMessage());
        }
        YbPayMedicalOrderEntrty ybPayMedicalOrderEntrty = ybPayMedicalOrderEntrtyResultResponse.getBody();

        // The payload is built before the switch so that each branch publishes the same revoke
        // message.
        MedicalRevokeorderEntrty medicalRevokeorderEntrty = new MedicalRevokeorderEntrty();
        medicalRevokeorderEntrty.setPayToken(ybPayMedicalOrderEntrty.getPayToken());
        medicalRevokeorderEntrty.setUserName(refundOrderRequest.getUserName());
        medicalRevokeorderEntrty.setIdNo(refundOrderRequest.getIdNo());
        medicalRevokeorderEntrty.setIdType("01");
        medicalRevokeorderEntrty.setPayOrdId(ybPayMedicalOrderEntrty.getPayOrdId());
        medicalRevokeorderEntrty.setOrganCode(refundOrderRequest.getOrganCode());

        // Cases: "0" publishes the revoke only. "1" refunds, stores "2", then publishes. "2"
        // publishes only, so a repeated call re-sends the revoke. Any other state does nothing. A
        // null state throws NullPointerException in the switch.
        switch (ybPayMedicalOrderEntrty.getOrderState()) {
            case "0":
                RabbitMqUtils.sendYbUndoorder(rabbitTemplate, JSON.toJSONString(medicalRevokeorderEntrty));
                break;
            case "1":
                //执行退款流程
                ResultResponse<BaseMoveResponse<RefundOrderResponse>> responseResultResponse = medicalBusinessService.refundOrder(refundOrderRequest);
                // This is the only branch that can return early: a refund failure returns before
                // the message and before the Alipay step.
                if (responseResultResponse.getCode().equals("0")) {
                    return ResultResponse.error(responseResultResponse.getMessage());
                }
                //修改数据库状态为退款状态
                ydMedicalDataBaseService.updateYbPayMedicalOrderInfo(queryMedicalSettlementOrderRequest, null, "2");

                RabbitMqUtils.sendYbUndoorder(rabbitTemplate, JSON.toJSONString(medicalRevokeorderEntrty));
                break;
            case "2":
                //已退款，发起撤销流程
                RabbitMqUtils.sendYbUndoorder(rabbitTemplate, JSON.toJSONString(medicalRevokeorderEntrty));
                break;
            default:
                break;
        }
        //查询支付宝订单
        AliPayCreateOrderEntrty aliPayCreateOrderEntrty = new AliPayCreateOrderEntrty();
        // The Alipay lookup runs for each state, so a missing Alipay record returns an error even
        // after the revoke message has gone out.
        aliPayCreateOrderEntrty.setBill_no(refundOrderRequest.getPayOrdId());
        aliPayCreateOrderEntrty.setOrganCode(refundOrderRequest.getOrganCode());
        ResultResponse<AliPayCreateOrderEntrty> aliPayCreateOrderEntrtyResultResponse = ydMedicalDataBaseService.queryYbAliPayOrderInfo(aliPayCreateOrderEntrty);

        if ("0".equals(aliPayCreateOrderEntrtyResultResponse.getCode())) {
            return ResultResponse.error(aliPayCreateOrderEntrtyResultResponse.getMessage());
        }
        //退支付宝款
        AliPayCreateOrderEntrty aliPayCreateOrderInfo = aliPayCreateOrderEntrtyResultResponse.getBody();
        // Alipay states other than "1" skip the refund. The refund itself matches
        // ybAliReturnOrder: the full total_amount, with both cancel fields set to out_trade_no.
        if (aliPayCreateOrderInfo.getOrderState().equals("1")) {
            //1状态的退款方案，支付宝已被支付完
            //退款流程
            AliPayRefuntRequest aliPayRefuntRequest = new AliPayRefuntRequest();
            AliPayRefuntExtendParamsEntrty aliPayRefuntExtendParamsEntrty = new AliPayRefuntExtendParamsEntrty();
            aliPayRefuntRequest.setOrganCode(queryMedicalSettlementOrderRequest.getOrganCode());
            aliPayRefuntRequest.setTrade_no("");
            aliPayRefuntRequest.setOut_trade_no(aliPayCreateOrderInfo.getOut_trade_no());
            aliPayRefuntRequest.setRefund_amount(String.valueOf(aliPayCreateOrderInfo.getTotal_amount()));
            aliPayRefuntRequest.setRefund_reason("患者触发退费");

            aliPayRefuntExtendParamsEntrty.setCancel_bill_nol(aliPayCreateOrderInfo.getOut_trade_no());
            aliPayRefuntExtendParamsEntrty.setCancel_serial_no(aliPayCreateOrderInfo.getOut_trade_no());
            aliPayRefuntRequest.setExtend_params(aliPayRefuntExtendParamsEntrty);
            //处理支付宝退款请求
            ResultResponse<AliPayRefuntResponse> aliPayRefuntResponseResultResponse = aliBusinessService.refuntAliPayOrder(aliPayRefuntRequest);
            if ("0".equals(aliPayRefuntResponseResultResponse.getCode())) {
                return ResultResponse.error(aliPayRefuntResponseResultResponse.getMessage());
            }
            //更改退款状态为2
            AliPayQueryRequest aliPayQueryRequest = new AliPayQueryRequest();
            aliPayQueryRequest.setOut_trade_no(aliPayCreateOrderInfo.getOut_trade_no());
            // The stored Alipay state becomes "2" only after the refund call succeeds.
            ydMedicalDataBaseService.updateYbAliPayOrderInfo(aliPayQueryRequest, "2");

        }


        return ResultResponse.success("退费成功");
    }

    /**
     * Refund variant paid through tencentServicce. The stored order is read, but its state is not
     * checked. The insurance refund runs, the local order becomes "2", a revoke message is
     * published, and only then is the tencentServicce refund requested. On success, a background
     * task may record the refund bill, and the caller gets its answer without waiting for it.
     */
    @Override
    public ResultResponse<String> ybWechatReturnOrderAndRevoke(RefundOrderRequest refundOrderRequest) {
        //查询医保配置信息
        ResultResponse<YbConfigEntity> ybConfigResponse = medicalBusinessService.getYbConfig(refundOrderRequest.getOrganCode());
        if (ybConfigResponse.getCode().equals("0")) {
            return ResultResponse.error(ybConfigResponse.getMessage());
        }

        //医保查询请求
        QueryMedicalSettlementOrderRequest queryMedicalSettlementOrderRequest = new QueryMedicalSettlementOrderRequest();
        queryMedicalSettlementOrderRequest.setPayOrdId(refundOrderRequest.getPayOrdId());
        queryMedicalSettlementOrderRequest.setOrganCode(refundOrderRequest.getOrganCode());
        //查询医保结算状态
        ResultResponse<YbPayMedicalOrderEntrty> ybPayMedicalOrderEntrtyResultResponse = ydMedicalDataBaseService.queryYbPayMedicalOrderInfo
                (queryMedicalSettlementOrderRequest, ybConfigResponse.getBody());
        if (ybPayMedicalOrderEntrtyResultResponse.getCode().equals("0")) {
            return ResultResponse.error(ybPayMedicalOrderEntrtyResultResponse.getMessage());
        }
        YbPayMedicalOrderEntrty ybPayMedicalOrderEntrty = ybPayMedicalOrderEntrtyResultResponse.getBody();

        // The revoke payload takes payToken and payOrdId from the stored order and the patient
        // fields from the request.
        MedicalRevokeorderEntrty medicalRevokeorderEntrty = new MedicalRevokeorderEntrty();
        medicalRevokeorderEntrty.setPayToken(ybPayMedicalOrderEntrty.getPayToken());
        medicalRevokeorderEntrty.setUserName(refundOrderRequest.getUserName());
        medicalRevokeorderEntrty.setIdNo(refundOrderRequest.getIdNo());
        medicalRevokeorderEntrty.setIdType("01");
        medicalRevokeorderEntrty.setPayOrdId(ybPayMedicalOrderEntrty.getPayOrdId());
        medicalRevokeorderEntrty.setOrganCode(refundOrderRequest.getOrganCode());


        //执行退款流程
        ResultResponse<BaseMoveResponse<RefundOrderResponse>> responseResultResponse = medicalBusinessService.refundOrder(refundOrderRequest);
        // The whole refund response is logged before its code is checked.
        log.info("=-----医保退款出参" + JSONObject.toJSONString(responseResultResponse));
        if (responseResultResponse.getCode().equals("0")) {
            return ResultResponse.error(responseResultResponse.getMessage());
        }
        //修改数据库状态为退款状态
        ydMedicalDataBaseService.updateYbPayMedicalOrderInfo(queryMedicalSettlementOrderRequest, null, "2");
        // The revoke message goes out before the tencentServicce refund. A failed tencentServicce
        // refund therefore returns an error with the insurance side refunded, state "2" stored and
        // the message already sent.
        RabbitMqUtils.sendYbUndoorder(rabbitTemplate, JSON.toJSONString(medicalRevokeorderEntrty));
        //微信退款流程

        ResultResponse<TencentRefundResponse> tencentRefund = tencentServicce.tencentRefund(refundOrderRequest.getTencentRefundRequest());

        // Success means a code equal to SUCCESS "1". Otherwise the error below is returned and no
        // bill task is scheduled.
        if (SUCCESS.equals(tencentRefund.getCode())) {
            // The refund data is held in a final local for the anonymous Runnable.
            // refundOrderRequest is captured as well, which compiles because the parameter is
            // never reassigned.
            final RefundOrderResponse refundOrderResponse = responseResultResponse.getBody().getData();
            // Runs on the cached pool, which starts a new thread when none is idle. Exceptions
            // inside run do not reach this method's caller.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    log.info("医保算退款保存支付订单:{}", JSONObject.toJSONString(refundOrderResponse));
                    // Bill recording is limited to refStatus "SUCC" and organ "130188"; in other
                    // cases the task only logs.
                    if ("SUCC".equals(refundOrderResponse.getRefStatus()) && "130188".equals(refundOrderRequest.getOrganCode())) {
                        YbBillInfoEntity ybBillInfoEntity = new YbBillInfoEntity();
                        // extData is JSON whose setlInfo object supplies the amounts and ids
                        // below. Each value is read with toString, so a missing key throws
                        // NullPointerException inside the task.
                        JSONObject ybResponse = JSONObject.parseObject(refundOrderResponse.getExtData());
                        JSONObject setlInfo = JSONObject.parseObject(ybResponse.get("setlInfo").toString());
                        //设置初始费用
                        ybBillInfoEntity.setCashPayamt(new BigDecimal(setlInfo.get("psn_cash_pay").toString()));
                        ybBillInfoEntity.setAcctPay(new BigDecimal(setlInfo.get("acct_pay").toString()));
                        ybBillInfoEntity.setFundPaySumamt(new BigDecimal(setlInfo.get("fund_pay_sumamt").toString()));
                        ybBillInfoEntity.setMedfeeSumamt(new BigDecimal(setlInfo.get("medfee_sumamt").toString()));
                        //查询明细上传信息，赋值医院
                        ResultResponse<YbMoveUploadInfoEntrty> ybMoveUploadInfoEntrtyResultResponse =
                                ydMedicalDataBaseService.queryMoveUploadResultByOrderId(refundOrderRequest.getTencentRefundRequest().getHosp_out_refund_no());
                        //设置初始值
                        YbMoveUploadInfoEntrty ybMoveUploadInfoEntrty = ybMoveUploadInfoEntrtyResultResponse.getBody();
                        // The upload record is fetched by hosp_out_refund_no from the tencent
                        // refund request. Its body is used without checking the response code, and
                        // its insuCode supplies ybTcarea and the pact code.
                        ybBillInfoEntity.setMdtrtId(setlInfo.get("mdtrt_id").toString());
                        ybBillInfoEntity.setPsnNo(setlInfo.get("psn_no").toString());
                        ybBillInfoEntity.setInsutype(setlInfo.get("insutype").toString());
                        ybBillInfoEntity.setYbTcarea(ybMoveUploadInfoEntrty.getInsuCode());
                        ybBillInfoEntity.setClrType(setlInfo.get("clr_type").toString());
                        // pactCode is "2" when insuCode equals "369900" and "1" otherwise, a null
                        // insuCode included.
                        if ("369900".equals(ybMoveUploadInfoEntrty.getInsuCode())) {
                            ybBillInfoEntity.setPactCode("2");
                        } else {
                            ybBillInfoEntity.setPactCode("1");
                        }
                        // Constant flags: ybRemote "0" and refdSetlFlag "1" on each recorded
                        // refund bill.
                        ybBillInfoEntity.setYbRemote("0");
                        ybBillInfoEntity.setInvoiceDtime(setlInfo.get("setl_time").toString());
                        ybBillInfoEntity.setClrOptins(setlInfo.get("clr_optins").toString());
                        ybBillInfoEntity.setRefdSetlFlag("1");
                        ybBillInfoEntity.setClrWay(setlInfo.get("clr_way").toString());
                        ybBillInfoEntity.setSetlId(setlInfo.get("setl_id").toString());
                        //保存退款对应医保账单信息
                        ResultResponse<YbBillInfoEntity> hasBillInfo = medicalHisFrontService.queryBillInfo(refundOrderRequest.getOrganCode(), ybBillInfoEntity);
                        log.info("查询账单信息出参：{}", JSONObject.toJSONString(hasBillInfo));
                        // Inserts only when the existing-bill query fails or returns no body, so a
                        // bill already on file is not added again. The insert result is not
                        // checked.
                        if (!SUCCESS.equals(hasBillInfo.getCode()) || Objects.isNull(hasBillInfo.getBody())) {
                            //无对应医保账单信息
                            medicalHisFrontService.insertBillInfo(refundOrderRequest.getOrganCode(), ybBillInfoEntity);
                        }
                    }
                }});

            // Returned right after scheduling, before the bill task has run.
            return ResultResponse.success("退费成功");
        }
        return ResultResponse.error("微信退费失败");
    }


    /**
     * Checks whether an order looks refunded on both sides. Each side's state is mapped to a
     * message, as success for refunded-looking states and as an error otherwise, and the two are
     * merged as "insurance message||Alipay message".
     */
    @Override
    public ResultResponse<String> queryYbAliReturnOrder(QueryMedicalSettlementOrderRequest queryMedicalSettlementOrderRequest) {
        //支付宝订单查询
        AliPayQueryRequest aliPayQueryRequesy = new AliPayQueryRequest();
        // The Alipay query is keyed by outTradeNo. The request is otherwise passed to the
        // insurance query below unchanged, outTradeNo included.
        aliPayQueryRequesy.setOut_trade_no(queryMedicalSettlementOrderRequest.getOutTradeNo());
        aliPayQueryRequesy.setOrganCode(queryMedicalSettlementOrderRequest.getOrganCode());
        ResultResponse<String> resultAlipayTradeQueryResponseEntrty = new ResultResponse<String>();

        ResultResponse<AlipayTradeQueryResponse> responseResultResponse = aliBusinessService.queryAliPayOrderState(aliPayQueryRequesy);
        AlipayTradeQueryResponse alipayTradeQueryResponse = new AlipayTradeQueryResponse();

        if (responseResultResponse.getCode().equals("0")) {
            resultAlipayTradeQueryResponseEntrty = ResultResponse.error(responseResultResponse.getMessage());
        } else {
            alipayTradeQueryResponse = responseResultResponse.getBody();
            //支付宝订单状态
            switch (alipayTradeQueryResponse.getTradeStatus()) {
                // Only TRADE_CLOSED yields success on the Alipay side. Waiting, paid, finished and
                // unknown statuses yield errors with a description.
                case "WAIT_BUYER_PAY": {
                    resultAlipayTradeQueryResponseEntrty = ResultResponse.error("交易创建，等待买家付款");
                    break;
                }
                case "TRADE_CLOSED": {
                    resultAlipayTradeQueryResponseEntrty = ResultResponse.success("未付款交易超时关闭，或支付完成后全额退款");
                    break;
                }
                case "TRADE_SUCCESS": {
                    resultAlipayTradeQueryResponseEntrty = ResultResponse.error("查询状态为已结算");
                    break;
                }
                case "TRADE_FINISHED": {
                    resultAlipayTradeQueryResponseEntrty = ResultResponse.error("交易结束，不可退款");
                    break;
                }
                default: {
                    resultAlipayTradeQueryResponseEntrty = ResultResponse.error("支付宝订单未知状态：" + alipayTradeQueryResponse.getTradeStatus());
                    break;
                }
            }
        }
        ResultResponse<String> resultQueryMedicalResponseEntrty = new ResultResponse<String>();
        //医保订单状态查询
        ResultResponse<BaseMoveResponse<QueryMedicalSettlementOrderResponse>> resultResponse = medicalBusinessService.queryMedicalSettlementOrder(queryMedicalSettlementOrderRequest);
        // On the insurance side, only ordStas "7" and "8" produce success. "0" to "6" and "9" to
        // "17" produce errors, with "17" naming the payOrdId; unknown values echo the raw status,
        // and a null ordStas throws NullPointerException in the switch.
        if (resultResponse.getCode().equals("0")) {
            resultQueryMedicalResponseEntrty = ResultResponse.error(resultResponse.getMessage());
        } else {
            QueryMedicalSettlementOrderResponse queryMedicalSettlementOrderResponse = resultResponse.getBody().getData();
            //医保订单状态
            switch (queryMedicalSettlementOrderResponse.getOrdStas()) {
                case "0": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("医保订单状态为已保存");
                    break;
                }
                case "1": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("预结算完成");
                    break;
                }
                case "2": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("结算中");
                    break;
                }
                case "3": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("自费完成");
                    break;
                }
                case "4": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("医保支付完成");
                    break;
                }
                case "5": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("院内结算完成");
                    break;
                }
                case "6": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("已结算状态");
                    break;
                }
                case "7": {
                    resultQueryMedicalResponseEntrty = ResultResponse.success("已退款");
                    break;
                }
                case "8": {
                    resultQueryMedicalResponseEntrty = ResultResponse.success("医保全部退款");
                    break;
                }
                case "9": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("仅自费全部退款");
                    break;
                }
                case "10": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("仅自费部分退款");
                    break;
                }
                case "11": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("医保全部退自费部分退款");
                    break;
                }
                case "12": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("已撤销");
                    break;
                }
                case "13": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("医保已撤销");
                    break;
                }
                case "14": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("异常");
                    break;
                }
                case "15": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("结算失败");
                    break;
                }
                case "16": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("医保结算失败自费冲正失败");
                    break;
                }
                case "17": {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("医保订单结算失败：" + queryMedicalSettlementOrderRequest.getPayOrdId());
                    break;
                }
                default: {
                    resultQueryMedicalResponseEntrty = ResultResponse.error("未知状态医保订单状态为：" + queryMedicalSettlementOrderResponse.getOrdStas());
                    break;
                }
            }
        }
        //返回错误信息
        if (!resultQueryMedicalResponseEntrty.getCode().equals("0") && !resultAlipayTradeQueryResponseEntrty.getCode().equals("0")) {
            // The merged result is success only when neither sub-result's code is "0". Example:
            // ordStas "7" with TRADE_CLOSED joins "已退款" and the closed-trade text with "||".
            return ResultResponse.success(resultQueryMedicalResponseEntrty.getMessage() + "||" + resultAlipayTradeQueryResponseEntrty.getMessage());
        }
        // Any other combination returns the same joined text as an error, so both messages reach
        // the caller either way.
        return ResultResponse.error(resultQueryMedicalResponseEntrty.getMessage() + "||" + resultAlipayTradeQueryResponseEntrty.getMessage());
    }


    /**
     * 普通门慢接口
     *
     * @param medicalPaymentRequest
     * @return
     */
    @Override
    public ResultResponse<BaseMoveResponse<CreatePayMedicalOrderResponse>> zkMedicalInsurancePayment(MedicalPaymentRequest medicalPaymentRequest) {
        // Cloud-HIS variant. The doctor comes from a test default, the cloud HIS or the local
        // doctor table. Fee lines come from a prescription service and from cloud-HIS drug
        // mappings, with the unit price computed. Registration, upload and order follow with the
        // same compensation as the other variants, and the organ code is not defaulted here.
        String medType = "11";
        // medType becomes "14" whenever diseCodg is non-null, an empty string included; only null
        // keeps "11".
        if (!Objects.isNull(medicalPaymentRequest.getDiseCodg())) {
            medType = "14";
        }
        //测试医生使用默认医保医生信息
        DoctorYbInfoEntrty doctorYbInfoEntrty = new DoctorYbInfoEntrty();
        // Test doctors are recognised by two exact names or by a doctor code containing "CS" or
        // "cs", and they get a constant insurance code and name. The name checks run first, so a
        // null doctor code only throws when neither name matches.
        if ("测试医生甲".equals(medicalPaymentRequest.getDoctorName()) || "测试医生乙".equals(medicalPaymentRequest.getDoctorName())
                || medicalPaymentRequest.getDoctorCode().contains("CS") || medicalPaymentRequest.getDoctorCode().contains("cs")) {
            doctorYbInfoEntrty.setDoctorYbCode("D360103016508");
            doctorYbInfoEntrty.setDoctorYbName("默认医生");
        } else {
            //云his医生信息查询
            ResultResponse<HisDoctorVo> resultResponse = medicalHisFrontService.getCloudHisDoctorInfo(medicalPaymentRequest.getOrganCode()
                    , medicalPaymentRequest.getDoctorCode(), medicalPaymentRequest.getDoctorName());
            // A failed cloud HIS query falls back to the local table, matched on med_name only.
            // selectOne returns null on no match, which ends the request before registration;
            // MyBatis-Plus throws when several rows share the name.
            if (resultResponse.getCode().equals("0")) {
                //查询本地库
                MedDoctorInfoEntity medDoctorInfoEntity = medDoctorInfoMapper.selectOne(new QueryWrapper<MedDoctorInfoEntity>().eq("med_name", medicalPaymentRequest.getDoctorName()));
                if (Objects.isNull(medDoctorInfoEntity)) {
                    return ResultResponse.error("未查询到医生医保登记信息");
                } else {
                    //临时参数赋值
                    doctorYbInfoEntrty.setDoctorYbName(medDoctorInfoEntity.getMedName());
                    doctorYbInfoEntrty.setDoctorYbCode(medDoctorInfoEntity.getMedCode());
                }
            } else {
                //参数赋值
                HisDoctorVo body = resultResponse.getBody();
                // The cloud HIS supplies userName and hsCode as the insurance name and code.
                doctorYbInfoEntrty.setDoctorYbName(body.getUserName());
                doctorYbInfoEntrty.setDoctorYbCode(body.getHsCode());
            }
        }
        //医保登记
        RegistrationRequest registrationRequest = new RegistrationRequest();
        // This registration also sends psn_cert_type "01", certno and psn_name, which the other
        // variants leave out.
        registrationRequest.setInsuplc_admdvs(medicalPaymentRequest.getInsuplc_admdvs());
        registrationRequest.setPsn_no(medicalPaymentRequest.getPsn_no());
        registrationRequest.setInsutype(medicalPaymentRequest.getInsutype());
        registrationRequest.setBegntime(DateUtils.getTime());
        registrationRequest.setMdtrt_cert_type("02");//凭证类型
        registrationRequest.setPsn_type(medicalPaymentRequest.getPsnType());
        registrationRequest.setMdtrt_cert_no(medicalPaymentRequest.getMdtrt_cert_no());
        registrationRequest.setIpt_otp_no(medicalPaymentRequest.getIpt_otp_no());
        registrationRequest.setAtddr_no(doctorYbInfoEntrty.getDoctorYbCode());
        registrationRequest.setDr_name(doctorYbInfoEntrty.getDoctorYbName());
        registrationRequest.setDept_code(medicalPaymentRequest.getDeptCode());
        registrationRequest.setDept_name(medicalPaymentRequest.getDeptName());
        registrationRequest.setCaty("1");//就诊类型 门诊
        registrationRequest.setPsn_cert_type("01");
        registrationRequest.setCertno(medicalPaymentRequest.getMdtrt_cert_no());
        registrationRequest.setPsn_name(medicalPaymentRequest.getPsn_name());
        registrationRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
        ResultResponse<YbBaseResponse<YbRegistrationResponse>> ybRegistrationRespon = medicalBusinessService.ybRegistration(registrationRequest);
        if (ybRegistrationRespon.getCode().equals("0")) {
            return ResultResponse.error("2201医保登记：" + ybRegistrationRespon.getMessage());
        }
        Datavo ybRegistrationResponse = ybRegistrationRespon.getBody().getOutput().getData();

        //移动上传信息
        MoveUploadInfoRequest moveUploadInfoRequest = new MoveUploadInfoRequest();
        // InsuplcAdmdvs is set here in addition to InsuCode, both from insuplc_admdvs. The batch
        // number carries the "ZK" prefix.
        moveUploadInfoRequest.setInsuplcAdmdvs(medicalPaymentRequest.getInsuplc_admdvs());
        moveUploadInfoRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
        moveUploadInfoRequest.setPayAuthNo(medicalPaymentRequest.getPay_auth_no());
        moveUploadInfoRequest.setPsnNo(ybRegistrationResponse.getPsn_no());
        moveUploadInfoRequest.setInsutype(medicalPaymentRequest.getInsutype());
        moveUploadInfoRequest.setInsuCode(medicalPaymentRequest.getInsuplc_admdvs());
        moveUploadInfoRequest.setMedOrgOrd(medicalPaymentRequest.getIpt_otp_no());
        moveUploadInfoRequest.setBegntime(DateUtils.getTime());
        moveUploadInfoRequest.setIdNo(medicalPaymentRequest.getMdtrt_cert_no());
        moveUploadInfoRequest.setUserName(medicalPaymentRequest.getPsn_name());
        moveUploadInfoRequest.setIdType("01");
        moveUploadInfoRequest.setMdtrtId(ybRegistrationResponse.getMdtrt_id());
        moveUploadInfoRequest.setMedType(medType);
        moveUploadInfoRequest.setFeeType("05");
        moveUploadInfoRequest.setMedfeeSumamt(medicalPaymentRequest.getMedfeeSumamt());
        moveUploadInfoRequest.setAcctUsedFlag("1");
        moveUploadInfoRequest.setEcToken("");//电子票据令牌
        moveUploadInfoRequest.setDiseCodg(medicalPaymentRequest.getDiseCodg());//疾病代码
        moveUploadInfoRequest.setDiseName(medicalPaymentRequest.getDiseName());//疾病名称
        moveUploadInfoRequest.setChrgBchno("ZK" + medicalPaymentRequest.getChrgBchno());//收费批次号
        moveUploadInfoRequest.setUldLatlnt("0,0");//上传经纬度
        moveUploadInfoRequest.setMdtrtCertType("01");//就诊凭证类型
        List<MoveUploadInfoDiseinfoListRequest> diseinfoList = new ArrayList<>();
        List<MoveUploadInfoFeedetailListRequest> moveUploadInfoFeedetailList = new ArrayList<>();
        // One POST per mainId to ZKPRESDETAILURL. The body holds appChannel from appCode, the
        // mainId, prescriptionSource 0 and type "system". A failed reply ends the request with the
        // registration left in place.
        for (String mainId : medicalPaymentRequest.getDiseinfoList()) {
            Map<String, Object> map = new HashMap<>();
            map.put("appChannel", medicalPaymentRequest.getAppCode());
            map.put("mainId", mainId);
            map.put("prescriptionSource", 0);
            map.put("type", "system");
            //		获取处方信息
            String param = JSONObject.toJSONString(map);
            String resp = HttpUtil.post(ZKPRESDETAILURL, param);
            JSONObject respData = JSON.parseObject(resp, JSONObject.class);
            // Same String "1" code check as in medicalInsurancePaymentNew; a numeric code fails
            // it.
            if (!SUCCESS.equals(respData.get("code"))) {
                return ResultResponse.error("查询处方信息失败！");
            }
            JSONObject jsonObject = JSON.parseObject(respData.get("data").toString(), JSONObject.class);
            log.info("===========处方信息：data{}", JSONObject.toJSONString(jsonObject));
            //医保处方信息
            MoveUploadInfoDiseinfoListRequest moveUploadInfoDiseinfoListRequest = new MoveUploadInfoDiseinfoListRequest();
            moveUploadInfoDiseinfoListRequest.setDiagType("1");
            moveUploadInfoDiseinfoListRequest.setDiagSrtNo("1");
            moveUploadInfoDiseinfoListRequest.setDiagCode(jsonObject.get("icdCode").toString());
            moveUploadInfoDiseinfoListRequest.setDiagName(jsonObject.get("icdName").toString());
            moveUploadInfoDiseinfoListRequest.setDiagDept(medicalPaymentRequest.getDeptName());
            moveUploadInfoDiseinfoListRequest.setDiseDorNo(doctorYbInfoEntrty.getDoctorYbCode());
            moveUploadInfoDiseinfoListRequest.setDiseDorName(doctorYbInfoEntrty.getDoctorYbName());
            moveUploadInfoDiseinfoListRequest.setDiagTime(DateUtils.getTime());
            moveUploadInfoDiseinfoListRequest.setValiFlag("1");
            diseinfoList.add(moveUploadInfoDiseinfoListRequest);
            //项目明细
            List<JSONObject> drugsList = JSON.parseObject(jsonObject.get("drugDetailData").toString(), List.class);
            log.info("========药品信息详情：drugDetailData{}", JSONObject.toJSONString(drugsList));
            // Each drug is mapped through getCloudHisDrugYbInfo by productCode. A "0" code or an
            // empty list ends the request, and when several mappings come back only the first is
            // used.
            for (JSONObject drugs : drugsList) {
                ResultResponse<List<HisDrugInfoVo>> listResultResponse = medicalHisFrontService.getCloudHisDrugYbInfo(medicalPaymentRequest.getOrganCode(),
                        drugs.get("productCode").toString());
                if (listResultResponse.getCode().equals("0")) {
                    return ResultResponse.error("查询药品对照信息失败！");
                }
                List<HisDrugInfoVo> drugInfoVos = listResultResponse.getBody();
                if (CollectionUtils.isEmpty(drugInfoVos)) {
                    return ResultResponse.error("未查询到药品对照信息!");
                }
                HisDrugInfoVo hisDrugInfoVo = drugInfoVos.get(0);
                //医保项目明细信息
                MoveUploadInfoFeedetailListRequest moveUploadInfoFeedetailListRequest = new MoveUploadInfoFeedetailListRequest();
                // Serial is "NCZKHLWYY-", the current millis, and the running list size across all
                // prescriptions.
                moveUploadInfoFeedetailListRequest.setFeedetlSn("NCZKHLWYY-" + System.currentTimeMillis() + "-" + moveUploadInfoFeedetailList.size());
                moveUploadInfoFeedetailListRequest.setMdtrtId(ybRegistrationResponse.getMdtrt_id());
                moveUploadInfoFeedetailListRequest.setPsnNo(ybRegistrationResponse.getPsn_no());
                // The batch number is rebuilt with the "ZK" prefix, so it equals the header's
                // value.
                moveUploadInfoFeedetailListRequest.setChrgBchno("ZK" + medicalPaymentRequest.getChrgBchno());
                moveUploadInfoFeedetailListRequest.setDiseCodg(medicalPaymentRequest.getDiseCodg());
                moveUploadInfoFeedetailListRequest.setDrordNo("");//医嘱号需要为默认值
                moveUploadInfoFeedetailListRequest.setDscgTkdrugFlag("0");//出院带药标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setEtipFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setRxCircFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setOrdersDrCode(doctorYbInfoEntrty.getDoctorYbCode());//开立医师编码
                moveUploadInfoFeedetailListRequest.setOrdersDrName(doctorYbInfoEntrty.getDoctorYbName());//开立医师姓名
                moveUploadInfoFeedetailListRequest.setAcordDeptCodg(medicalPaymentRequest.getDeptCode());//对应科室编码
                moveUploadInfoFeedetailListRequest.setAcordDeptName(medicalPaymentRequest.getDeptName());//对应科室名称
                moveUploadInfoFeedetailListRequest.setRxCircFlag("0");//外配处方标志需要为默认值0
                moveUploadInfoFeedetailListRequest.setFeeOcurTime(DateUtils.getTime());//发生时间
                //医疗目录与医院目录编码从对照表中提取
                moveUploadInfoFeedetailListRequest.setMedListCodg(hisDrugInfoVo.getMedicalInsuranceCode());//医疗目录编码
                // Appending "" turns internalCode into a String whatever its type; a null
                // reference becomes "null".
                moveUploadInfoFeedetailListRequest.setMedinsListCodg(hisDrugInfoVo.getInternalCode() + "");//医院目录编码
                //医疗目录名称
                moveUploadInfoFeedetailListRequest.setMedListName(hisDrugInfoVo.getMedicalInsuranceName());
                //数量
                BigDecimal packSpecification = new BigDecimal(hisDrugInfoVo.getPackSpecification());
                // Count is packSpecification × the prescribed amount; for example, 10 per pack and
                // 3 packs give 30. A non-numeric packSpecification throws NumberFormatException.
                moveUploadInfoFeedetailListRequest.setCnt(String.valueOf(packSpecification.multiply(new BigDecimal(drugs.get("amount").toString()))));
                //单价
                BigDecimal totalPrice = new BigDecimal(drugs.get("totalPrice").toString()).setScale(6, RoundingMode.HALF_UP);
                BigDecimal cnt = new BigDecimal(moveUploadInfoFeedetailListRequest.getCnt());
                // Unit price is totalPrice scaled to 6 places, then divided by the count with
                // HALF_EVEN at that scale: 329.41 over 30 becomes 329.410000 / 30 = 10.980333. A
                // zero count throws ArithmeticException.
                moveUploadInfoFeedetailListRequest.setPric(String.valueOf(totalPrice.divide(cnt, RoundingMode.HALF_EVEN)));

                //总价
                moveUploadInfoFeedetailListRequest.setDetItemFeeSumamt(String.valueOf(new BigDecimal(drugs.get("totalPrice").toString())));
                // DetItemFeeSumamt keeps the prescription's unscaled totalPrice, so count × price
                // can differ from it by rounding: 30 × 10.980333 = 329.40999 against 329.41.
                moveUploadInfoFeedetailListRequest.setBilgDeptCodg(medicalPaymentRequest.getDeptCode());
                moveUploadInfoFeedetailListRequest.setBilgDeptName(medicalPaymentRequest.getDeptName());
                moveUploadInfoFeedetailListRequest.setBilgDrCodg(doctorYbInfoEntrty.getDoctorYbCode());//开立医师编码
                moveUploadInfoFeedetailListRequest.setBilgDrName(doctorYbInfoEntrty.getDoctorYbName());//开立医师姓名
                moveUploadInfoFeedetailListRequest.setHospApprFlag("1");//医院审批标志
                moveUploadInfoFeedetailListRequest.setMedType(medType);//就诊类型
                moveUploadInfoFeedetailList.add(moveUploadInfoFeedetailListRequest);


            }

        }

        // The upload and its failure handling match the other variants, revoking the registration
        // on a "0" result.
        moveUploadInfoRequest.setDiseinfoList(diseinfoList);
        moveUploadInfoRequest.setFeedetailList(moveUploadInfoFeedetailList);
        ResultResponse<BaseMoveResponse<MoveUploadInfoResponse>> moveResponse = medicalBusinessService.moveUploadInfo(moveUploadInfoRequest);
        if (moveResponse.getCode().equals("0")) {
            //上传失败注销用户登记信息
            RegistrationRevokeRequest registrationRevokeRequest = new RegistrationRevokeRequest();
            registrationRevokeRequest.setInsuplc_admdvs(medicalPaymentRequest.getInsuplc_admdvs());
            registrationRevokeRequest.setMdtrtarea_admvs(medicalPaymentRequest.getMdtrtarea_admvs());
            registrationRevokeRequest.setIpt_otp_no(medicalPaymentRequest.getIpt_otp_no());
            registrationRevokeRequest.setPsn_no(ybRegistrationResponse.getPsn_no());
            registrationRevokeRequest.setMdtrt_id(ybRegistrationResponse.getMdtrt_id());
            registrationRevokeRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
            medicalBusinessService.ybRegistrationRevoke(registrationRevokeRequest);
            return ResultResponse.error("6201医保明细上传：" + moveResponse.getMessage());
        }
        MoveUploadInfoResponse moveUploadInfoResponse = moveResponse.getBody().getData();

        //创建医保支付订单

        CreatePayMedicalOrderRequest createPayMedicalOrderRequest = new CreatePayMedicalOrderRequest();
        // The order request uses the unprefixed batch number and feeType "05", as in the other
        // variants.
        createPayMedicalOrderRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
        createPayMedicalOrderRequest.setChrgBchno(medicalPaymentRequest.getChrgBchno());
        createPayMedicalOrderRequest.setPayAuthNo(medicalPaymentRequest.getPay_auth_no());
        createPayMedicalOrderRequest.setPayOrdId(moveUploadInfoResponse.getPayOrdId());
        createPayMedicalOrderRequest.setOrgBizSer(medicalPaymentRequest.getIpt_otp_no());
        createPayMedicalOrderRequest.setMdtrtId(ybRegistrationResponse.getMdtrt_id());
        createPayMedicalOrderRequest.setPayToken(moveUploadInfoResponse.getPayToken());
        createPayMedicalOrderRequest.setFeeType("05");


        ResultResponse<BaseMoveResponse<CreatePayMedicalOrderResponse>> createPayMedicalResponse = medicalBusinessService.createPayMedicalOrder(createPayMedicalOrderRequest);
        // An order failure revokes the uploaded order by payToken and payOrdId and leaves the
        // registration as is.
        if (createPayMedicalResponse.getCode().equals("0")) {
            //创建医保订单失败撤回
            MedicalRevokeorderRequest medicalRevokeorderRequest = new MedicalRevokeorderRequest();
            medicalRevokeorderRequest.setPayToken(moveResponse.getBody().getData().getPayToken());
            medicalRevokeorderRequest.setUserName(medicalPaymentRequest.getPsn_name());
            medicalRevokeorderRequest.setIdType("01");
            medicalRevokeorderRequest.setIdNo(medicalPaymentRequest.getMdtrt_cert_no());
            medicalRevokeorderRequest.setOrganCode(medicalPaymentRequest.getOrganCode());
            medicalRevokeorderRequest.setPayOrdId(moveResponse.getBody().getData().getPayOrdId());
            medicalBusinessService.medicalRevokeorder(medicalRevokeorderRequest);

            return ResultResponse.error("6202医保下单：" + createPayMedicalResponse.getMessage());
        }


        // Adds mdtrtId and payToken to the returned data, as the other variants do.
        CreatePayMedicalOrderResponse createPayMedicalOrderResponse = createPayMedicalResponse.getBody().getData();
        //补充属性，用于医保结算
        createPayMedicalOrderResponse.setMdtrtId(ybRegistrationResponse.getMdtrt_id());
        createPayMedicalOrderResponse.setPayToken(moveResponse.getBody().getData().getPayToken());

        return createPayMedicalResponse;
    }

    /**
     * Standalone check of BigDecimal division and fastjson parsing; nothing in this class calls
     * it. With MathContext(6), 329.41 / 30 gives 10.9803, six significant digits, unlike the
     * six-decimal-place scale used in zkMedicalInsurancePayment.
     */
    public static void main(String[] args) {

        // 创建BigDecimal变量
        BigDecimal dividend = new BigDecimal("329.41");
        BigDecimal divisor = new BigDecimal("30");

        // 设置MathContext的精度为6位有效数字
        MathContext mc = new MathContext(6);

        // 执行除法操作
        BigDecimal result = dividend.divide(divisor, mc);
        System.out.println(result);
        // Sample reply whose output[0].feedetail is an empty array. The chain body, then
        // output[0], then feedetail parses it into an empty list.
        String feedetial = "{\"body\":{\"inf_refmsgid\":\"360000202305241527082420964645\",\"infcode\":\"0\"," +
                "\"output\":[{\"feedetail\":[]}],\"refmsg_time\":\"20230524152708069\"," +
                "\"respond_time\":\"20230524152708091\"},\"code\":\"1\",\"errCode\":\"1\",\"message\":\"操作成功\"," +
                "\"transactionId\":\"\"}\n";
        JSONObject medicalChronicResult = JSONObject.parseObject(feedetial, JSONObject.class);
        List<JSONObject> feedetail = JSONObject.parseObject(medicalChronicResult.getJSONObject("body").getJSONArray("output").getJSONObject(0).get("feedetail").toString(), List.class);

    }
}
