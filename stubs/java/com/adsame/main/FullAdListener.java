// Stand-in for the Adsame ad SDK (not served by any registry): full-screen ad callbacks.
package com.adsame.main;

public interface FullAdListener {

    void onAdsImpressed();

    boolean onClickFullAd(String clickUrl);

    boolean onH5ClickFullAd(String url);

    void onDismissFullAd();

    void onFailedFullAd(int errorCode);

    void onReadyFullAd(int code);

    void onShowFullAd();
}
