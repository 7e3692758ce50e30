/*
 * Row of yb_pay_medical_order tracking an order by payOrdId, payToken and mdtrtId; orderState
 * takes the codes listed on that field.
 */
package com.tormeria.medicarecore.ybBusiness.domain.database;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName("yb_pay_medical_order")
public class YbPayMedicalOrderEntrty {
    @TableId(type = IdType.AUTO)
    private Long id;
    /** 0已下单 1已结算 2已退款 */
    private String orderState;
    private String organCode;
    private String payOrdId;
    private String payToken;
    private String mdtrtId;
}
