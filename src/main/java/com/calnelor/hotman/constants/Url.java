/*
 * Holds endpoint strings, with fixed online hosts beside test hosts. Each test host passes through
 * test(), which prefers a system-property base when one is set. getDownloadImgInterfacePrefix()
 * chooses the image prefix by HeaderUtil.isTestUrl, and buildMagazineImgUrl() appends an image
 * path to the online header.
 */
package com.calnelor.hotman.constants;

import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.utils.HeaderUtil;

public class Url {

    // 杂志服务器地址

    /** Base URL of the stand-in backend (system property hotman.server); null keeps the fixed test hosts. */
    public static final String SERVER = System.getProperty("hotman.server");

    /**
     * SERVER is declared above, so it is already set when test() runs here during static
     * initialization; if it were declared below, it would still be null.
     */
    public static final String TEST_URL = test("http://10.0.50.242:9082") + "/service.ashx";

    public static final String ONLINE_URL = "http://mobservices.appvendor.example/service.ashx";

    public static final String TEST_FASHION_URL = test("http://10.0.50.242:9082") + "/fashion1.ashx";

    public static final String ONLINE_FASHION_URL = "http://mobservices.appvendor.example/fashion1.ashx";

    public static final String ONLINE_URL_HEADER = Constant.BASIS_URL + "/iphonefashion/";

    public static final String APP_LIST_URL = "http://mobservices0.appvendor.example/service.ashx";

    public static final String TEST_APP_LIST_URL = test("http://10.0.50.242:9000") + "/service.ashx";

    public static final String SPLIT = "_";

    public static final String GET_IMG_BY_SERVER = Constant.BASIS_URL;
    public static final String GET_IMG_BY_SERVER_TEST_URL = test("http://10.0.50.242:8082") + "/";

    public static final String ON_LINE_SUBMIT_GAODE_POI = "http://v3api.hot.appvendor.example/hot/client";

    public static final String TARGET_URL = "http://mobile.appvendor.example";

    /** A test address: the hotman.server base when set, else the given fixed host. */
    public static String test(String fixedBase) {
        return SERVER != null ? SERVER : fixedBase;
    }

    public static String getDownloadImgInterfacePrefix() {
        // HeaderUtil.isTestUrl is read on every call, not fixed in a constant.
        return (HeaderUtil.isTestUrl ? GET_IMG_BY_SERVER_TEST_URL : GET_IMG_BY_SERVER);
    }

    public static String buildMagazineImgUrl(String magId, String imageId) {
        // Example: magId "m1" and imageId "p2" yield ONLINE_URL_HEADER + "m1/images/p2.jpg"; the
        // header already ends in a slash.
        return ONLINE_URL_HEADER + magId + "/images/" + imageId + ".jpg";
    }

    public static final String ONLINE_PUSH_SERVICE_URL = "http://gateway.push.appvendor.example/PushService.ashx";

    public static final String TEST_PUSH_SERVICE_URL = test("http://192.168.0.213:8004") + "/PushService.ashx";

}
