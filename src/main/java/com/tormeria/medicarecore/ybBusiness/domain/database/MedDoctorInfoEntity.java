/*
 * Row of med_doctor_info pairing a medName with a medCode; the database generates id on insert.
 */
package com.tormeria.medicarecore.ybBusiness.domain.database;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName("med_doctor_info")
public class MedDoctorInfoEntity {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String medName;
    private String medCode;
}
