/*
 * Source-only description of one key with dev, stg and prd values and an optional Flurry flag.
 */
package com.dorbetec.library.android.standard.configuration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConfigKey {
    String key();
    String dev();
    String stg();
    String prd();

    boolean isFlurryKey() default false;
}
