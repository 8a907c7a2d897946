// Stand-in for the Mobile Ads SDK's InterstitialAd. It fetches nothing: loadAd reports onAdLoaded on
// the main looper afterwards, as the SDK does when a load ends, and show() opens a plain dialog in
// place of the ad.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Context context;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * Loading never fails here, whereas the SDK may call onAdFailedToLoad when no ad is served.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Dialog ad = new Dialog(context);
            ad.setTitle("Interstitial");
            ad.show();
            listener.onAdOpened();
        }
    }
}
