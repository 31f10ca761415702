// Stand-in for the Adsame ad SDK (not served by any registry): keeps the publish id only.
package com.adsame.main;

public class AdsameManager {

    private static String sPublishID;

    public static void setPublishID(String id) {
        sPublishID = id;
    }
}
