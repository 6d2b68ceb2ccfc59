/*
 * Caches Retrofit service proxies by interface class and creates each one through RetrofitManager
 * on its first request.
 */
package com.android.base.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个接口类只创建一个 Retrofit 服务
 */
public class ApiServiceManager {
    private final Map<Class<?>, Object> services = new HashMap<>();

    private static class Holder {
        private static final ApiServiceManager INSTANCE = new ApiServiceManager();
    }

    public static ApiServiceManager instance() {
        return Holder.INSTANCE;
    }

    /**
     * The lock keeps two threads that ask for the same class at once from both creating a proxy.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getApiService(Class<T> service) {
        Object api = services.get(service);
        if (api == null) {
            api = RetrofitManager.getInstance().create(service);
            services.put(service, api);
        }
        return (T) api;
    }
}
