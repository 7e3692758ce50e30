/*
 * Row of yb_registration keeping psnNo, psnName, mdtrtId, iptOtpNo and insutype per organCode;
 * begntime is stored as text, not as a date type.
 */
package com.tormeria.medicarecore.ybBusiness.domain.database;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName("yb_registration")
public class YbRegistrationEntrty {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String organCode;
    private String psnNo;
    private String psnName;
    private String mdtrtId;
    private String iptOtpNo;
    private String insutype;
    private String begntime;
}
