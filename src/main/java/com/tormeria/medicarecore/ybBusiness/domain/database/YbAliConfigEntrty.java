/*
 * Row of yb_ali_config holding an organ's appId, privateKey and aliPublicKey, the three inputs
 * AlipayClientUtil.getInstance takes, plus biztype and aliOrgCodg.
 */
package com.tormeria.medicarecore.ybBusiness.domain.database;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName("yb_ali_config")
public class YbAliConfigEntrty {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String organCode;
    private String organName;
    private String appId;
    private String privateKey;
    private String aliPublicKey;
    private String biztype;
    private String aliOrgCodg;
}
