/*
 * Marks the view interface the factory finds on a presenter's host.
 */
package com.dorbetec.framework.android.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Main {
    String value() default "";
}
