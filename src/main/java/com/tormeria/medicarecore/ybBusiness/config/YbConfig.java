/*
 * Holds the fixed values for calls to the medical insurance platform: an operator name,
 * prescription-detail URLs, and pairs of transaction codes (INFNO_*) with the JSON node name
 * (NODE_*) under which each call's main payload sits. Most node names are "data"; only sign-in,
 * sign-out, 2203, 2204 and the 6201 lists use other names. A few special-drug calls also carry a
 * relative path constant (*_URL). Every value is a compile-time String constant, so changing one
 * requires recompiling the classes that use it.
 */
package com.tormeria.medicarecore.ybBusiness.config;

/**
 * All members are public static final Strings read directly as YbConfig.X. Because many codes
 * share the node name "data", a node name alone does not identify a transaction.
 */
public class YbConfig {
    /**
     * 操作员
     */
    public static final String CZYH = "HLWYY";
    /**
     * 医保处方明细接口
     */
    public static final String PRESDETAILURL = "http://192.168.0.114:8014/api/prescription/v1/presDetail";

    /**
     * 医保处方明细接口
     */
    public static final String ZKPRESDETAILURL = "https://testapi.medicare-gateway.example/NCZK/medicalcloud/api/prescription/v1/presDetail";

    /**
     * 交易码1 -- 签到
     */
    public static final String INFNO_SIGNIN = "9001";
    /**
     * 报文主信息节点名称:签到信息
     */
    public static final String NODE_SIGNIN = "signIn";

    /**
     * 交易码1 -- 签退
     */
    public static final String INFNO_SIGNOUT = "9002";
    /**
     * 报文主信息节点名称:签退信息
     */
    public static final String NODE_SIGNOUT = "signOut";

    /**
     * 交易码2 -- 获取病人信息
     */
    public static final String INFNO_PATINFO = "1101";
    /**
     * 报文主信息节点名称</br> 病人信息
     */
    public static final String NODE_PATINFO = "data";

    /**
     * 交易码3 -- 获取参保信息
     */
    public static final String INFNO_CHECK = "2001";
    /**
     * 报文主信息节点名称 -- 参保信息
     */
    public static final String NODE_CHECK = "data";

    /**
     * 交易码4 -- 挂号信息上传- 返回挂号信息
     */
    public static final String INFNO_REGISTRATION = "2201";
    /**
     * 报文主信息节点名称 -- 挂号信息
     */
    public static final String NODE_REGISTRATION = "data";

    /**
     * 交易码5 -- 挂号信息撤销
     */
    public static final String INFNO_REGISTRATION_REVOKE = "2202";
    /**
     * 报文主信息节点名称 -- 挂号信息（撤销）
     */
    public static final String NODE_REGISTRATION_REVOKE = "data";

    /**
     * 交易码6 -- 发药病患信息、奖惩金额信息上传
     */
    public static final String INFNO_UPLOADINFO = "2203";
    /**
     * 报文主信息节点名称 -- 发药病患信息</br>
     * 非必传参数
     */
    public static final String NODE_UPLOADINFO_MDTRTINFO = "mdtrtinfo";
    /**
     * 报文主信息节点名称 -- 奖惩金额信息</br>
     * 非必传参数
     */
    public static final String NODE_UPLOADINFO_DISEINFO = "diseinfo";

    /**
     * 交易码7 -- 费用信息上传
     */
    public static final String INFNO_UPLOAD_DETAIL_INFO = "2204";
    /**
     * 报文主信息节点名称 -- 费用明细
     */
    public static final String NODE_UPLOAD_DETAIL_INFO = "feedetail";

    /**
     * 交易码7 -- 费用信息上传（撤销）
     */
    public static final String INFNO_UPLOAD_DETAIL_INFO_REVOKE = "2205";
    /**
     * 报文主信息节点名称 -- 费用明细（撤销）
     */
    public static final String NODE_UPLOAD_DETAIL_INFO_REVOKE = "data";

    /**
     * 交易码8 -- 门诊预结算
     */
    public static final String INFNO_OUTPATIENT_BUDGETSETTLEMENT = "2206";
    /**
     * 报文主信息节点名称 -- 本次结算费用明细
     */
    public static final String NODE_OUTPATIENT_BUDGETSETTLEMENT = "data";

    /**
     * 交易码9 -- 正式结算
     */
    public static final String INFNO_OUTPATIENT_SETTLEMENT = "2207";
    /**
     * 报文主信息节点名称 -- 本次结算费用明细
     */
    public static final String NODE_OUTPATIENT_SETTLEMENT = "data";

    /**
     * Transaction code for chronic-disease recognition; it has the same value, 5301, as
     * INFNO_MEDICAL_CHRONIC further down, so code-based dispatch cannot tell the two constants
     * apart.
     */
    public static final String INFNO_OUTPATIENT_CHRONIC_DISEASES = "5301";
    /**
     * 报文主信息节点名称 -- 慢病认定
     */
    public static final String NODE_OUTPATIENT_CHRONIC_DISEASES = "data";

    /**
     * Transaction code paired with NODE_OUTPATIENT_CHRONIC_DIFFERENT; its payload goes under the
     * shared "data" node.
     */
    public static final String INFNO_OUTPATIENT_CHRONIC_DIFFERENT = "9903";
    /**
     * 报文主信息节点名称 -- 异地备案
     */
    public static final String NODE_OUTPATIENT_CHRONIC_DIFFERENT = "data";

    /**
     * 交易码R -- 结算撤销
     */
    public static final String INFNO_OUTPATIENT_SETTLEMENT_REVOKE = "2208";
    /**
     * 报文主信息节点名称 -- 结算撤销
     */
    public static final String NODE_OUTPATIENT_SETTLEMENT_REVOKE = "data";

    /**
     * Transaction code for the refund call paired with NODE_YBREFUND; unlike the 6203 refund, it
     * has no path constant here.
     */
    public static final String INFNO_YBREFUND = "2601";
    /**
     * 报文主信息节点名称 -- 结算撤销
     */
    public static final String NODE_YBREFUND = "data";

    /**
     * 交易码Y -- 医保特药上传
     */
    public static final String INFNO_MOVEUPLOADINFODETAIL = "6201";

    /**
     * Relative path with no scheme or host, unlike PRESDETAILURL, so a base address has to be put
     * in front before it can be requested. Path constants exist only for 6201, 6202, 6203, 6301
     * and 6401.
     */
    public static final String INFNO_MOVEUPLOADINFODETAIL_URL = "org/local/api/hos/uldFeeInfo";
    /**
     * 报文主信息节点名称 -- 信息
     */
    public static final String NODE_MOVEUPLOADINFODETAIL_DATA = "data";

    /**
     * 报文主信息节点名称 -- 信息
     */
    public static final String NODE_MOVEUPLOADINFODETAIL_DISEINFOLIST = "diseinfoList";

    /**
     * 报文特药上传 -- 费用明细
     */
    public static final String NODE_MOVEUPLOADINFODETAIL_FEEDETAILLIST = "feedetailList";

    /**
     * 接口Z -- 医保特药获取医保交易下单订单
     */
    public static final String INFNO_CREATE_PAY_MEDICALORDER = "6202";
    /**
     * Path for the 6202 order call; it uses an underscore-separated segment, while the 6201 path
     * uses camelCase.
     */
    public static final String INFNO_CREATE_PAY_MEDICALORDER_URL = "org/local/api/hos/pay_order";
    /**
     * 报文主信息节点名称 -- 信息
     */
    public static final String NODE_CREATE_PAY_MEDICALORDER = "data";

    /**
     * 特药申请退款 -- 申请退款
     */
    public static final String INFNO_REFUNDORDER = "6203";
    /**
     * Path for the 6203 refund call; it is used as written, so the capital O in refund_Order
     * matters on case-sensitive servers.
     */
    public static final String INFNO_REFUNDORDER_URL = "org/local/api/hos/refund_Order";

    /**
     * 报文主信息节点名称 -- 信息
     */
    public static final String NODE_REFUNDORDER = "data";
    
    
    /**
     * 接口Z -- 医保挂号部分获取医保支付状态
     */
    public static final String INFNO_CREATE_BANK_PAY_MEDICALORDER = "6205";
    /**
     * 报文主信息节点名称 -- 信息
     */
    public static final String NODE_CREATE_BANK_PAY_MEDICALORDER = "data";

    /**
     * 接口4 -- 医保申请查询退款申请/申请是否同意 -- 申请退款
     */
    public static final String INFNO_QUERY_ORDER_INFO = "6204";
    /**
     * 报文主信息节点名称 -- 信息
     */
    public static final String NODE_QUERY_ORDER_INFO = "data";

    /**
     * 接口Y -- 医保获取交易结算信息
     */
    public static final String INFNO_QUERY_ORDER_SETTLEMENT_INFO = "6301";
    /**
     * Path for the 6301 settlement query; the 6302 settlement notice has a code but no path
     * constant.
     */
    public static final String INFNO_QUERY_ORDER_SETTLEMENT_INFO_URL = "org/local/api/hos/query_order_info";
    /**
     * 报文主信息节点名称 -- 信息
     */
    public static final String NODE_QUERY_ORDER_SETTLEMENT_INFO = "data";

    /**
     * 特药医保结算通知
     */
    public static final String INFNO_MEDICAL_SETTLEMENT_NOTICE_INFO = "6302";
    /**
     * 报文主信息节点名称 -- 信息
     */
    public static final String NODE_MEDICAL_SETTLEMENT_NOTICE_INFO = "data";


    /**
     * 接口E -- 医保交易撤销
     */
    public static final String INFNO_MEDICAL_REVOKE_ORDER_INFO = "6401";
    /**
     * Path for the 6401 revocation call, paired with NODE_MEDICAL_REVOKE_ORDER_INFO.
     */
    public static final String INFNO_MEDICAL_REVOKE_ORDER_INFO_URL = "org/local/api/hos/revoke_order";
    /**
     * 报文主信息节点名称 -- 信息
     */
    public static final String NODE_MEDICAL_REVOKE_ORDER_INFO = "data";

    /**
     * 医保慢病认定获取列表 -- 信息
     */
    public static final String INFNO_MEDICAL_CHRONIC = "5301";
    /**
     * 报文主信息节点名称 -- 信息
     */
    public static final String NODE_MEDICAL_CHRONIC = "data";

    /**
     * 医保特药机构备案校验 -- 信息
     */
    public static final String INFNO_MEDICAL_CHECK_ORGAN = "5302";
    /**
     * 报文主信息节点名称 -- 信息
     */
    public static final String NODE_MEDICAL_CHECK_ORGAN = "data";


    /**
     * 退款申请结算
     */
    public static final String SETTLEMENT_INFO = "5203";
    /**
     * 报文主信息节点名称 -- 特药结算处方
     */
    public static final String NODE_SETTLEMENT_INFO = "data";

    /**
     * 退款申请
     */
    public static final String COST_DETAIL_INFO = "5204";
    /**
     * 报文主信息节点名称 -- 特药结算处方
     */
    public static final String NODE_COST_DETAIL_INFO = "data";

}
