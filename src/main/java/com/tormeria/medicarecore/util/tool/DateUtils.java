/*
 * Formats the current local time as a 19-character string through one shared formatter, which is
 * immutable and so usable from any thread.
 */
package com.tormeria.medicarecore.util.tool;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 日期工具
 */
public class DateUtils {

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** 当前时间，yyyy-MM-dd HH:mm:ss */
    public static String getTime() {
        return LocalDateTime.now().format(FORMAT);
    }
}
