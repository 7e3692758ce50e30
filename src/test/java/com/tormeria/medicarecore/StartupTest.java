/*
 * Checks that the program context starts and that its two local lookups return rows inserted
 * straight into the database. The lookups go by person id and by order number, and unknown keys
 * are refused.
 */
package com.tormeria.medicarecore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

/** The program starts, and its two local reads reach their rows. */
class StartupTest extends StandInTest {

    /**
     * Reads the program's GET endpoints and parses their ResultResponse.
     */
    private JSONObject get(String path) {
        return JSON.parseObject(rest.getForObject("/cz/medicalBusiness/" + path, String.class));
    }

    @Test
    void localReadsFindTheirRowsAndReportMissingOnes() {
        // Rows are inserted directly through JdbcTemplate, so the reads are tested without any
        // platform call. The ST- prefixed keys keep them apart from other tests' rows.
        jdbc.update("INSERT INTO yb_user_info (organ_code, id_no, psn_no, user_name) VALUES (?, ?, ?, ?)",
                "360ZFB", "ST-ID-1", "ST-PSN-1", "启动测试");
        jdbc.update("INSERT INTO yb_move_upload_info (organ_code, med_org_ord, pay_ord_id) VALUES (?, ?, ?)",
                "360ZFB", "ST-ORD-1", "ST-PAY-1");

        JSONObject patient = get("queryPatientInfo?idNo=ST-ID-1");
        assertEquals("1", patient.getString("code"));
        assertEquals("ST-PSN-1", patient.getJSONObject("body").getString("psnNo"));
        JSONObject upload = get("queryMedicareUploadResult?orderId=ST-ORD-1");
        assertEquals("1", upload.getString("code"));
        assertEquals("ST-PAY-1", upload.getJSONObject("body").getString("payOrdId"));

        // A key with no row gives code "0", not a success with an empty body.
        assertEquals("0", get("queryPatientInfo?idNo=ST-NONE").getString("code"));
        assertEquals("0", get("queryMedicareUploadResult?orderId=ST-NONE").getString("code"));
    }
}
