/*
 * Deprecated field annotation kept at runtime, carrying option strings that default to an empty
 * array.
 */
package com.dorbetec.library.android.standard.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Config {
    String[] options() default {};
}
