/*
 * Declares the calls to the HIS front service: doctor insurance info by organization and doctor
 * code, and a ZK variant and a cloud-HIS variant that also take the doctor's name. It also covers
 * cloud-HIS drug info by product code and the query and insert of bill records. Every call is
 * keyed by organCode, and insertBillInfo alone returns nothing.
 */
package com.tormeria.medicarecore.ybBusiness.service.hisfront;

import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.entity.DoctorYbInfoEntrty;
import com.tormeria.medicarecore.ybBusiness.domain.entity.YbBillInfoEntity;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.HisDoctorVo;
import com.tormeria.medicarecore.ybBusiness.domain.nc.respones.HisDrugInfoVo;

import java.util.List;

/**
 * HIS前置服务
 */
public interface MedicalHisFrontService {

    ResultResponse<DoctorYbInfoEntrty> getDoctorYbinfo(String organCode, String doctorCode);

    ResultResponse<DoctorYbInfoEntrty> getZKDoctorYbinfo(String organCode, String doctorCode, String doctorName);

    ResultResponse<HisDoctorVo> getCloudHisDoctorInfo(String organCode, String doctorCode, String doctorName);

    ResultResponse<List<HisDrugInfoVo>> getCloudHisDrugYbInfo(String organCode, String productCode);

    ResultResponse<YbBillInfoEntity> queryBillInfo(String organCode, YbBillInfoEntity ybBillInfoEntity);

    void insertBillInfo(String organCode, YbBillInfoEntity ybBillInfoEntity);
}
