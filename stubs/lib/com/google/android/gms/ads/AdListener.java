// Plain stand-in for Google Mobile Ads (ad services are not rebuilt): the callbacks the app overrides.
// No ad ever loads, so none is called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
