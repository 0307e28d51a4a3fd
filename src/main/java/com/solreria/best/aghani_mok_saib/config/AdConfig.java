package com.solreria.best.aghani_mok_saib.config;

public class AdConfig {
    // Values of SplashActivity.clickCount at which each network's interstitial shows, once loaded.
    public static final Integer[] FACEBOOK_INTERSTITIAL_CLICKS = {2, 6, 10};
    public static final Integer[] GMS_INTERSTITIAL_CLICKS = {4, 8, 12};

    // Image hosts rewritten pairwise: IMAGE_URL_FROM[i] becomes IMAGE_URL_TO[i].
    public static final String[] IMAGE_URL_FROM = {"cdn.example.invalid"};
    public static final String[] IMAGE_URL_TO = {"images.example.invalid"};
}
