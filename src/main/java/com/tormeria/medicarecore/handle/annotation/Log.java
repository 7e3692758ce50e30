/*
 * Marks a method with a name and a code; runtime retention lets other code read both by reflection
 * while the application runs.
 */
package com.tormeria.medicarecore.handle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口日志标记：接口名称与编码
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Log {

    String name();

    String code();
}
