/*
 * Runtime-retained field marker carrying an optional string value, empty by default.
 */
package com.dorbetec.framework.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Convert {
    String value() default "";
}
