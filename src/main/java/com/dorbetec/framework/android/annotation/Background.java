/*
 * Marks the interface the factory looks up to expose an interactor or presenter through a proxy.
 */
package com.dorbetec.framework.android.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Background {
    String value() default "";
}
