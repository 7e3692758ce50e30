/*
 * Hex-encodes text and bytes, turns objects into key-sorted maps, and builds canonical JSON and
 * the sorted signature string. valueToString and getSignStr share sortedJson. It converts a value
 * to fastjson's tree and rebuilds every map as a TreeMap, so equal data yields the same text
 * whatever the original key order.
 */
package com.tormeria.medicarecore.util.tool.encryption;

import com.alibaba.fastjson.JSON;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 报文转换与签名串工具
 */
public class CommonUtil {

    public static String stringToHexString(String s) {
        // For example, ab becomes 6162.
        return Hex.toHexString(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String byteArrayToHex(byte[] bytes) {
        return Hex.toHexString(bytes);
    }

    /** 对象属性转为按键排序的 map（去掉 null 值） */
    public static Map<String, Object> objectToMap(Object obj) {
        // fastjson leaves out null-valued properties when serializing, so they never reach the
        // map; the TreeMap sorts only the top-level keys.
        return new TreeMap<>(JSON.parseObject(JSON.toJSONString(obj)));
    }

    /** JSON 文本，各层键均排序，同样的数据总得到同样的文本 */
    public static String valueToString(org.json.JSONObject jsonObject) {
        return sortedJson(JSON.parse(jsonObject.toString()));
    }

    /** 签名串：按键排序，去掉 signData、encData 与 null 值，k1=v1&k2=v2...&key=secret；对象取键排序的 JSON 文本 */
    public static String getSignStr(String secret, Map<String, Object> data) {
        StringBuilder sb = new StringBuilder();
        new TreeMap<>(data).forEach((k, v) -> {
            if (v != null && !"signData".equals(k) && !"encData".equals(k)) {
                boolean plain = v instanceof CharSequence || v instanceof Number || v instanceof Boolean;
                // For data {b:2, a:"x", m:{z:1, y:2}, signData:"s"} and secret k, the result is
                // a=x&b=2&m={"y":2,"z":1}&key=k.
                sb.append(k).append('=').append(plain ? v : sortedJson(v)).append('&');
            }
        });
        return sb.append("key=").append(secret).toString();
    }

    private static String sortedJson(Object value) {
        return JSON.toJSONString(sorted(JSON.toJSON(value)));
    }

    private static Object sorted(Object value) {
        // JSON.toJSON has already turned beans into fastjson maps and lists, so these two checks
        // reach every nested level.
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), sorted(v)));
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            ((Collection<?>) value).forEach(v -> list.add(sorted(v)));
            return list;
        }
        return value;
    }
}
