// Stand-in for com.rts.myhelper's StatusBarFullScreenUtility (no registry serves that library):
// lays the activity's content out under a transparent status bar.
package com.rts.myhelper.statusbarfullscreen;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

public class StatusBarFullScreenUtility {
    private final Activity activity;

    public StatusBarFullScreenUtility(Activity activity) {
        this.activity = activity;
    }

    public void systemStatusUiVisibility() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
