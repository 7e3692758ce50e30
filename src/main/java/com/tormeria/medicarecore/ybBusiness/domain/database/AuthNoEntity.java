/*
 * Row of auth_no linking an organCode to an authNo and a payAuthNo; the database assigns id by
 * auto-increment.
 */
package com.tormeria.medicarecore.ybBusiness.domain.database;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName("auth_no")
public class AuthNoEntity {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String organCode;
    private String authNo;
    private String payAuthNo;
}
