/*
 * Stand-in: a small replacement for the maker's framework class com.tormeria.framework.utils.MD5Utils,
 * whose framework is not served. Only the member the project calls is written.
 */
package com.tormeria.framework.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class MD5Utils {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String string2MD5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
