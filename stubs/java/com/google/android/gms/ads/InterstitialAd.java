// Stand-in for the Google Mobile Ads SDK (not served by a public registry): a full-screen ad that
// shows nothing. A load succeeds when an ad unit id is set and fails without one; showing a loaded
// ad reports it opened, then closed, and uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // A missing id is reported to the listener here, whereas the SDK throws
        // IllegalStateException when loadAd comes before the ad unit id is set.
        loaded = adUnitId != null && adUnitId.length() != 0;
        if (loaded) {
            adListener.onAdLoaded();
        } else {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Loads finish at once, so none is ever in progress.
     */
    public boolean isLoading() {
        return false;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
