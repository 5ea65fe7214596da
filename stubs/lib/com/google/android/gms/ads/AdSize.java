// Plain stand-in for Google Mobile Ads (ad services are not rebuilt): the ad sizes the app names.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
