// Stand-in for the Google Mobile Ads SDK (not served by a public registry): the listener an ad
// reports its events to. Every event does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
