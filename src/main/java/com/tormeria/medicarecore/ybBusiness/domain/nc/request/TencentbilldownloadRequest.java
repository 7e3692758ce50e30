package com.tormeria.medicarecore.ybBusiness.domain.nc.request;

import lombok.Data;

@Data
public class TencentbilldownloadRequest {
    private String organCode;
}
