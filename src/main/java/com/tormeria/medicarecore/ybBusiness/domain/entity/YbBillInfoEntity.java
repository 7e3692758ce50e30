/*
 * Bill record whose four amount fields are BigDecimal for exact decimal sums; ids, codes, flags
 * and invoiceDtime stay strings.
 */
package com.tormeria.medicarecore.ybBusiness.domain.entity;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 医保账单信息(保存在HIS)
 */
@Data
public class YbBillInfoEntity {
    private BigDecimal cashPayamt;
    private BigDecimal acctPay;
    private BigDecimal fundPaySumamt;
    private BigDecimal medfeeSumamt;
    private String mdtrtId;
    private String psnNo;
    private String insutype;
    private String ybTcarea;
    private String clrType;
    private String pactCode;
    private String ybRemote;
    private String invoiceDtime;
    private String clrOptins;
    private String refdSetlFlag;
    private String clrWay;
    private String setlId;
}
