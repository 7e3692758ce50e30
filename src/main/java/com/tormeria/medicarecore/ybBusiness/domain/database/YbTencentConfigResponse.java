/*
 * Row of yb_tencent_config with an organ's partnerSecret and partnerId, matching the parameters of
 * SigNayureUtil.createSignature, plus URL, app, merchant, channel and payKey settings.
 */
package com.tormeria.medicarecore.ybBusiness.domain.database;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName("yb_tencent_config")
public class YbTencentConfigResponse {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String organCode;
    private String organName;
    private String partnerSecret;
    private String partnerId;
    private String tencentUrl;
    private String appId;
    private String appSecret;
    private String merchantNo;
    private String tencentOrgCodg;
    private String channel;
    /**
     * Camel-to-underscore mapping would turn citycOde into cityc_ode, so the column is named
     * explicitly.
     */
    @TableField("city_code")
    private String citycOde;
    private String payKey;
}
