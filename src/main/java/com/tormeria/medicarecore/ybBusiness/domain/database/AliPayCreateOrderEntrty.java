/*
 * Row of ali_pay_create_order mapped by MyBatis-Plus; the database's auto-increment assigns id on
 * insert.
 */
package com.tormeria.medicarecore.ybBusiness.domain.database;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName(value = "ali_pay_create_order", autoResultMap = true)
public class AliPayCreateOrderEntrty {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String organCode;
    /**
     * Explicit column names keep these snake_case fields on columns of the same name.
     */
    @TableField("out_trade_no")
    private String out_trade_no;
    @TableField("total_amount")
    private String total_amount;
    /** 医保支付订单号(medical_request_ext.bill_no) */
    @TableField("bill_no")
    private String bill_no;
    /** 0已下单 1已支付 2已退款 */
    private String orderState;
    /** 签名后的下单串 */
    private String orderBody;
}
