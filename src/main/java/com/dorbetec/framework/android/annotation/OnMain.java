/*
 * Marks a @Background interface method that the presenter proxy runs on the caller's thread rather
 * than on a new one.
 */
package com.dorbetec.framework.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMain {
    String value() default "";
}
