/*
 * Lombok @Data bean that mixes snake_case and camelCase String fields and has three lists.
 * Diagnosis entries here are plain Strings. drugsList and inspectList are untyped Object lists, so
 * whatever code fills them decides their element shape.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import java.util.List;

import lombok.Data;

@Data
public class MedicalPaymentRequest {
    private String organCode;
    private String chrgBchno;
    private String doctorCode;
    private String doctorName;
    private String insuplc_admdvs;
    private String mdtrtarea_admvs;
    private String psn_no;
    private String psn_name;
    private String psnType;
    private String insutype;
    private String mdtrt_cert_no;
    private String ipt_otp_no;
    private String deptCode;
    private String deptName;
    private String pay_auth_no;
    /**
     * The fee total is a String; any arithmetic on it needs the caller to parse it first.
     */
    private String medfeeSumamt;
    private String diseCodg;
    private String diseName;
    private String isChronicisease;
    private String appCode;
    private List<String> diseinfoList;
    private List<Object> drugsList;
    private List<Object> inspectList;
}
