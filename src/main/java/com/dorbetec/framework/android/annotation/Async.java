/*
 * Runtime-retained method marker; Interactor.runAsync starts each method whose value equals the
 * requested name on a new thread.
 */
package com.dorbetec.framework.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Async {
    String value() default "";
}
