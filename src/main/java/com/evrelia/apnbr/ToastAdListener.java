/*
 * Supplies an AdListener whose callbacks all do nothing, so the activity's anonymous subclass
 * overrides only the load callbacks it needs and still calls through to these.
 */
package com.evrelia.apnbr;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * Sample {@link AdListener}.
 */
public class ToastAdListener extends AdListener {
    private Context mContext;

    /**
     * Creates a new ToastAdListener.
     * @param context A context.
     */
    public ToastAdListener(final Context context) {
        this.mContext = context;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(final int errorCode) {
        // There is only a default branch, so every error code ends here without effect.
        switch (errorCode) {
            default:
                break;
        }
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }
}
