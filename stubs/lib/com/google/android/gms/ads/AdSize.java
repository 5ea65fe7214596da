// Plain stand-in for Google Mobile Ads (ad services are not rebuilt): the ad sizes the app names.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }

    // A smart banner spans the screen's width and is 50 dp high.
    public int getWidthInPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeightInPixels(Context context) {
        return (int) (50 * context.getResources().getDisplayMetrics().density);
    }
}
