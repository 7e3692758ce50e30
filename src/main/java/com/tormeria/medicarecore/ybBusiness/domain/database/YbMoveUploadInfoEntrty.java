/*
 * Row of yb_move_upload_info with organ, person and insurance fields, medfeeSumamt kept as a
 * string, and the payOrdId and payToken that MedicalRevokeorderEntrty also carries.
 */
package com.tormeria.medicarecore.ybBusiness.domain.database;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName("yb_move_upload_info")
public class YbMoveUploadInfoEntrty {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String organCode;
    private String orgCodg;
    private String medOrgOrd;
    private String insuCode;
    private String psnNo;
    private String insutype;
    private String mdtrtId;
    private String idNo;
    private String idType;
    private String userName;
    private String medfeeSumamt;
    private String payOrdId;
    private String payToken;
}
