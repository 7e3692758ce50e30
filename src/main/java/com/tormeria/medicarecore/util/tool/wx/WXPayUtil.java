/*
 * Adds object2Map to the inherited wxpay-sdk helpers; it flattens an object into a key-sorted map
 * of strings.
 */
package com.tormeria.medicarecore.util.tool.wx;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.TreeMap;

/**
 * 微信支付工具：签名、XML 转换沿用 wxpay-sdk
 */
public class WXPayUtil extends com.github.wxpay.sdk.WXPayUtil {

    /** 对象属性转为按键排序的 map，去掉 null 值，嵌套对象取其 JSON 文本 */
    public static Map<String, String> object2Map(Object obj) {
        Map<String, String> map = new TreeMap<>();
        JSON.parseObject(JSON.toJSONString(obj)).forEach((k, v) -> {
            if (v != null) {
                // Values become strings: a number 1 becomes "1", and a nested object {c:2} becomes
                // its JSON text {"c":2}.
                map.put(k, v.toString());
            }
        });
        return map;
    }
}
