/*
 * Pairs a doctor's insurance code with the matching name.
 */
package com.tormeria.medicarecore.ybBusiness.domain.entity;

import lombok.Data;

/**
 * 医生医保登记信息
 */
@Data
public class DoctorYbInfoEntrty {
    private String doctorYbCode;
    private String doctorYbName;
}
