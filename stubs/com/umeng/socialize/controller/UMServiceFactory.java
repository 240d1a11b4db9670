package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng social SDK's factory: one sharing service per descriptor.
 */
public class UMServiceFactory {

    private static final java.util.Map<String, UMSocialService> services = new java.util.HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            services.put(descriptor, service);
        }
        return service;
    }
}
