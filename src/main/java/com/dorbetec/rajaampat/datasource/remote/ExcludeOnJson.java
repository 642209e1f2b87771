/*
 * Marks fields that the API clients' Gson exclusion strategy skips. Runtime retention lets that
 * strategy find the annotation by reflection.
 */
package com.dorbetec.rajaampat.datasource.remote;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD) @Retention(RetentionPolicy.RUNTIME) public @interface ExcludeOnJson {
  String value() default "";
}
