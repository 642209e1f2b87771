/*
 * Type annotation holding ConfigKey entries; with SOURCE retention the compiler drops it, so it is
 * absent at runtime.
 */
package com.dorbetec.library.android.standard.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface ConfigEnv {
    ConfigKey[] values() default {};
}
