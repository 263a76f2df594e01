// Stand-in for the Umeng social SDK's service factory: hands out a service with no SSO handlers.
package com.umeng.socialize.controller;

public class UMServiceFactory {
    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
