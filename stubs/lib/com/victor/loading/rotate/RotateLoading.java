// Stand-in for com.victor's RotateLoading view (no registry serves it): a spinning loader.
// start() shows it and spins it; stop() stops and hides it.
package com.victor.loading.rotate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

public class RotateLoading extends ProgressBar {
    private boolean started;

    public RotateLoading(Context context) {
        super(context);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        started = true;
        setVisibility(View.VISIBLE);
        RotateAnimation spin = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        startAnimation(spin);
    }

    public void stop() {
        started = false;
        clearAnimation();
        setVisibility(View.INVISIBLE);
    }

    public boolean isStart() {
        return started;
    }
}
