/*
 * Lombok @Data bean with two String fields, agentappid and agentsecret.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class GetTokenRequest {
    private String agentappid;
    private String agentsecret;
}
