/*
 * MyBatis-Plus BaseMapper for YbRegistrationEntrty; insetRegistration inserts one row per call
 * through it.
 */
package com.tormeria.medicarecore.ybBusiness.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.tormeria.medicarecore.ybBusiness.domain.database.YbRegistrationEntrty;

public interface YbRegistrationMapper extends BaseMapper<YbRegistrationEntrty> {
}
