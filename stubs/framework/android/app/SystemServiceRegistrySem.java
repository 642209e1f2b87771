/*
 * Registers a cached fetcher through the private registerService by reflection; any reflection
 * failure becomes IllegalStateException.
 */
package android.app;

import java.lang.reflect.Method;

/**
 * Registers the stand-in SemStatusBarManager as system service "sem_statusbar" at the end of
 * SystemServiceRegistry's static initializer (see build/FrameworkPatch.java).
 */
final class SystemServiceRegistrySem {
    static final String TARGET = "android.app.SystemServiceRegistry";

    static void staticInit() {
        try {
            Method register = SystemServiceRegistry.class.getDeclaredMethod("registerService",
                    String.class, Class.class, SystemServiceRegistry.ServiceFetcher.class);
            register.setAccessible(true);
            register.invoke(null, "sem_statusbar", SemStatusBarManager.class,
                    new SystemServiceRegistry.CachedServiceFetcher<SemStatusBarManager>() {
                        @Override
                        public SemStatusBarManager createService(ContextImpl ctx) {
                            return new SemStatusBarManager(ctx.getOuterContext());
                        }
                    });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
