/*
 * Lombok @Data bean of four String fields; bill_date is plain text.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class TencentbilldownloadRequest {
    private String organCode;
    private String appid;
    private String mch_id;
    private String bill_date;
}
