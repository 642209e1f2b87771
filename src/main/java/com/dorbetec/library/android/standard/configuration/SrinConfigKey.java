/*
 * One SrinConfigEnv entry: a key with dev, stg and prd values.
 */
package com.dorbetec.library.android.standard.configuration;

public @interface SrinConfigKey {

    public String key();

    public String dev();

    public String stg();

    public String prd();

    public boolean isFlurryKey() default false;

}
