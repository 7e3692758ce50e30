package com.tormeria.medicarecore;

import cn.hutool.http.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import stubs.StandInServer;

/**
 * Base of the tests: one program context against the database medicare_test with the stand-ins' rows,
 * and the stand-ins running on 127.0.0.1:18090.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.hikari.jdbc-url=jdbc:mysql://127.0.0.1:3306/medicare_test?createDatabaseIfNotExist=true&useUnicode=true&characterEncoding=utf8&serverTimezone=Asia/Shanghai",
        "spring.sql.init.data-locations=file:stubs/seed/*.sql"})
public abstract class StandInTest {

    static {
        try {
            StandInServer.start(StandInServer.PORT);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;

    /** Posts a body to one of the program's endpoints and reads its ResultResponse. */
    protected JSONObject post(String path, Object body) {
        return JSON.parseObject(rest.postForObject("/cz/medicalBusiness/" + path, body, String.class));
    }

    /** A test's own call on a stand-in path, e.g. to mark a payment done. */
    protected static String standIn(String path, String body) {
        return HttpUtil.post("http://127.0.0.1:" + StandInServer.PORT + path, body);
    }
}
