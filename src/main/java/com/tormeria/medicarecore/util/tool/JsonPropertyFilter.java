/*
 * Supplies a fastjson filter that drops a property when its value is null or exactly "".
 */
package com.tormeria.medicarecore.util.tool;

import com.alibaba.fastjson.serializer.PropertyFilter;

/**
 * fastjson 序列化过滤
 */
public class JsonPropertyFilter {

    /** 去掉值为 null 或空字符串的属性 */
    public static PropertyFilter filterIsnullStr() {
        // A blank " " string still passes, because only the empty string is compared.
        return (object, name, value) -> value != null && !"".equals(value);
    }
}
