/*
 * Shared user profile: id, avatar, nickname, province, city, gender, certificate type and number,
 * name and mobile, all as strings.
 */
package com.tormeria.medicarecore.ybBusiness.domain.alipay.response;

import lombok.Data;

@Data
public class AliPayGetUserInfoShareResponse {
    private String userId;
    private String avatar;
    private String city;
    private String nickName;
    private String province;
    private String gender;
    private String certType;
    private String certNo;
    private String userName;
    private String mobile;
}
