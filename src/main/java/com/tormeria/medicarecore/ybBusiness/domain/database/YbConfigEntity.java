/*
 * Row of yb_config as YbCommitUtil reads it: ybUrl or ybGsUrl for national transactions; moveUrl,
 * appId, appSecret, publicKey and privateKey for the mobile route; and insuranceCode and organName
 * for the envelope.
 */
package com.tormeria.medicarecore.ybBusiness.domain.database;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName("yb_config")
public class YbConfigEntity {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String organCode;
    private String organName;
    private String cityCode;
    private String insuranceCode;
    private String orgAppId;
    private String orgChnlCrtfCod;
    private String ybUrl;
    private String ybGsUrl;
    private String moveUrl;
    private String appId;
    private String appSecret;
    private String publicKey;
    private String privateKey;
    private String gzUrl;
}
