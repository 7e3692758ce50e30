/*
 * Row of yb_user_info with idNo, psnNo, userName, insutype and insuplcAdmdvs per organCode, plus
 * insuinfo held as a single text column.
 */
package com.tormeria.medicarecore.ybBusiness.domain.database;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName("yb_user_info")
public class YbUserInfoEntrty {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String organCode;
    private String idNo;
    private String psnNo;
    private String userName;
    private String insutype;
    private String insuplcAdmdvs;
    /** 有效参保信息(JSON) */
    private String insuinfo;
}
