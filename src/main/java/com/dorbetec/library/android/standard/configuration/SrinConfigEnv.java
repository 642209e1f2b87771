/*
 * Class-level runtime annotation listing SrinConfigKey entries; ConfigurationUtil reads it from
 * the class or its nearest annotated superclass.
 */
package com.dorbetec.library.android.standard.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface SrinConfigEnv {

    public SrinConfigKey[] values() default {};

}
