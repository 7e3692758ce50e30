/*
 * MyBatis-Plus BaseMapper for MedDoctorInfoEntity, offering only the inherited generic CRUD
 * methods.
 */
package com.tormeria.medicarecore.ybBusiness.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.tormeria.medicarecore.ybBusiness.domain.database.MedDoctorInfoEntity;

public interface MedDoctorInfoMapper extends BaseMapper<MedDoctorInfoEntity> {
}
