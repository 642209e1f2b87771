/*
 * Marks a field with one required string value; the marker is kept only in source and is dropped
 * when the code is compiled.
 */
package com.dorbetec.library.android.standard.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface Secret {

    String value();
}
