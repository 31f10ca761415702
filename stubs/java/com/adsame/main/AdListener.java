// Stand-in for the Adsame ad SDK (not served by any registry): banner callbacks.
package com.adsame.main;

public interface AdListener {

    void onSwitchAd(AdsameBannerAd ad);

    void onReceiveFailed(AdsameBannerAd ad, int errorCode);

    void onReceiveAd(AdsameBannerAd ad);

    void onReadyAd(AdsameBannerAd ad);

    boolean onClickAd(String clickUrl);

    void onAdsImpressed();
}
