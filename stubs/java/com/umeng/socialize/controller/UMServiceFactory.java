// Stand-in for the umeng social share SDK (not served by any registry): hands out the controller.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    private static final UMSocialService sService = new UMSocialService();

    public static UMSocialService getUMSocialService(String descriptor) {
        return sService;
    }
}
