/*
 * Caches one Alipay SDK client per appId in a static concurrent map. Each client is built with
 * JSON, UTF-8 and RSA2 against the gateway that Spring injects into a static field.
 */
package com.tormeria.medicarecore.util.tool;

import com.alipay.api.AlipayClient;
import com.alipay.api.DefaultAlipayClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 支付宝客户端，每个 appId 一个；网关取自设置 alipay.gateway
 */
@Component
public class AlipayClientUtil {

    private static final Map<String, AlipayClient> CLIENTS = new ConcurrentHashMap<>();

    private static String gateway;

    /**
     * Setter injection fills the static field, so getInstance sees the configured gateway only
     * after this bean is created.
     */
    @Value("${alipay.gateway}")
    public void setGateway(String value) {
        gateway = value;
    }

    public static AlipayClient getInstance(String appId, String privateKey, String aliPublicKey) {
        // Keys passed on later calls for a cached appId are ignored; the client keeps the first
        // call's keys and gateway.
        return CLIENTS.computeIfAbsent(appId, id -> new DefaultAlipayClient(
                gateway, id, privateKey, "json", "utf-8", aliPublicKey, "RSA2"));
    }
}
