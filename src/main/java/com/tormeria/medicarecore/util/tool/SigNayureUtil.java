/*
 * Builds a lowercase hex HMAC-SHA256 signature with the partner secret as key and the partner id
 * wrapped by the timestamp on both sides as data.
 */
package com.tormeria.medicarecore.util.tool;

import org.bouncycastle.util.encoders.Hex;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;

/**
 * 腾讯合作方请求签名
 */
public class SigNayureUtil {

    /** HMAC-SHA256(key = partnerSecret, data = timestamp + partnerId + timestamp)，小写十六进制 */
    public static String createSignature(String partnerSecret, String partnerId, String timestamp) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(partnerSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // For example, partnerId p1 and timestamp 100 give the data 100p1100, and the output is
        // always 64 hex characters.
        return Hex.toHexString(mac.doFinal((timestamp + partnerId + timestamp).getBytes(StandardCharsets.UTF_8)));
    }
}
