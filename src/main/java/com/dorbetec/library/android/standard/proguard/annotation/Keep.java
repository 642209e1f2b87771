package com.dorbetec.library.android.standard.proguard.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes that the annotated element should be kept by ProGuard. This can be
 * used to keep individual classes that will be accessed via reflection.
 * </p>
 * <pre class="prettyprint">&#064;Keep
 * private class ExampleClass {}</pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Keep {
}
