/*
 * Process-wide registry that creates one instance of each requested class through its no-argument
 * constructor and then returns that same instance every time.
 */
package com.galneza.remote.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 按类型取得（并缓存）服务实例。
 */
public class ServiceFactory {
    private static ServiceFactory instance;
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized ServiceFactory getInstance() {
        if (instance == null) {
            instance = new ServiceFactory();
        }
        return instance;
    }

    /**
     * Synchronized so that a class is instantiated only once, even under concurrent first calls. A
     * class that cannot be constructed yields an IllegalArgumentException carrying its name.
     */
    public synchronized <T> T getService(Class<T> cls) {
        Object service = services.get(cls);
        if (service == null) {
            try {
                service = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(cls.getName(), e);
            }
            services.put(cls, service);
        }
        return cls.cast(service);
    }
}
