// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad is ever served here.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void b(Ad ad);

    void c(Ad ad);
}
