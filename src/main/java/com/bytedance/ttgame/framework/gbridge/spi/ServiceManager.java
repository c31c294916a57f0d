/*
 * Holds one eagerly created instance. Both lookups, by class and by class name, go to
 * ModuleManager.INSTANCE, so they see its registrations.
 */
package com.bytedance.ttgame.framework.gbridge.spi;

import com.bytedance.ttgame.library.module_manager.ModuleManager;

/**
 * The game bridge's view of the one module registry, ModuleManager.
 */
public class ServiceManager {
    /**
     * Created when the class loads, so get never returns null.
     */
    private static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager get() {
        return INSTANCE;
    }

    public <T> T getService(Class<T> clazz) {
        return ModuleManager.INSTANCE.getService(clazz);
    }

    public Object getService(String className) {
        return ModuleManager.INSTANCE.getService(className);
    }
}
