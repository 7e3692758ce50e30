/*
 * Lombok @Data bean that pairs one BaseInfo with a list of InsuInfo entries. insetYbUserInfo reads
 * all three BaseInfo fields and the first entry's insutype, then stores the whole list as JSON.
 */
package com.tormeria.medicarecore.ybBusiness.domain.nc.respones;

import java.util.List;

import lombok.Data;

@Data
public class YbPatientInfoResponse {
    private BaseInfo baseinfo;
    /**
     * Needs at least one entry before it is passed to insetYbUserInfo, because that method reads
     * index 0.
     */
    private List<InsuInfo> insuinfo;

    @Data
    public static class BaseInfo {
        private String psn_no;
        private String certno;
        private String psn_name;
    }

    @Data
    public static class InsuInfo {
        private String insutype;
        private String psn_insu_stas;
        private String insuplc_admdvs;
    }
}
