// Stand-in for com.rts.myhelper's DeviceResolution (no registry serves that library):
// sizes as a share of the screen. getHeight/getWidth take a fraction (0.37 = 37 %) and give pixels;
// getTextSize takes a percentage of the screen width and gives scaled pixels (sp) for TextView.setTextSize.
package com.rts.myhelper.deviceinfo;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DeviceResolution {
    private final DisplayMetrics metrics;

    public DeviceResolution(Activity activity) {
        metrics = activity.getResources().getDisplayMetrics();
    }

    public int getHeight(double share) {
        return (int) (metrics.heightPixels * share);
    }

    public int getWidth(double share) {
        return (int) (metrics.widthPixels * share);
    }

    public float getTextSize(double percentOfWidth) {
        return (float) (metrics.widthPixels * percentOfWidth / 100.0 / metrics.scaledDensity);
    }
}
