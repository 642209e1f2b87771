/*
 * Lazily creates and then returns one shared FactoryBuilderImpl; TEST is a global flag the
 * presenter factories read.
 */
package com.dorbetec.framework.android.base;

public class Factory {

    private static FactoryBuilder factoryBuilder;

    public static boolean TEST;

    public static FactoryBuilder build() {
        if (factoryBuilder == null) {
            factoryBuilder = new FactoryBuilderImpl();
        }
        return factoryBuilder;
    }

}
