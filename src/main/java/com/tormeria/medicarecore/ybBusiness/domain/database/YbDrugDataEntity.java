/*
 * Row of yb_drug_data mapping a drugCode and drugName to a ybDrugCode; the database assigns id by
 * auto-increment.
 */
package com.tormeria.medicarecore.ybBusiness.domain.database;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName("yb_drug_data")
public class YbDrugDataEntity {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String drugCode;
    private String drugName;
    private String ybDrugCode;
}
