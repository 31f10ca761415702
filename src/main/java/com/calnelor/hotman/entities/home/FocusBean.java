/*
 * Carries a banner ad, a focus information item and an int type whose defined values are
 * TYPE_ZIXUN (1) and TYPE_AD (2).
 */
package com.calnelor.hotman.entities.home;

import com.adsame.main.AdsameBannerAd;

public class FocusBean {
    
    public AdsameBannerAd ad;
    
    public InformationFocusDto info;
    
    public int type;
    
    public static final int TYPE_ZIXUN = 1;
    
    public static final int TYPE_AD = 2;
}
