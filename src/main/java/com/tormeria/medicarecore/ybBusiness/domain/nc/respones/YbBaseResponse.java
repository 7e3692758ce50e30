/*
 * Generic Lombok @Data envelope with infcode, err_msg and a typed output, plus inf_refmsgid and
 * two time fields, all held as Strings.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import lombok.Data;

@Data
public class YbBaseResponse<T> {
    private String inf_refmsgid;
    private String infcode;
    private String err_msg;
    private T output;
    private String refmsg_time;
    private String respond_time;
}
