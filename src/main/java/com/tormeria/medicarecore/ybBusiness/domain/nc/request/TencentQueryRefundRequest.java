package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class TencentQueryRefundRequest {
    private String organCode;
}
