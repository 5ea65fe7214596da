package com.app.phit.screen.Tracking.stopwatch_floating_window

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import com.app.phit.R
import com.app.phit.screen.Tracking.workout.TrackingFragment
import com.app.phit.screen.container.ContainerActivity

/**
 * While a workout is being tracked (TrackingFragment.isTrackingSaved), shows a small floating icon
 * over other apps; a tap on it brings the app back. It stops itself once the workout is saved or
 * left. Without the permission to draw over other apps it shows nothing.
 */
class WalkingIconService : Service() {

    private var windowManager: WindowManager? = null
    private var floatingView: View? = null
    private val handler = Handler()

    /**
     * Checks once a second whether the workout is still being tracked.
     */
    private val trackingCheck = object : Runnable {
        override fun run() {
            if (TrackingFragment.isTrackingSaved) {
                handler.postDelayed(this, 1000)
            } else {
                stopSelf()
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            showFloatingIcon()
        }
        handler.postDelayed(trackingCheck, 1000)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_NOT_STICKY
    }

    private fun showFloatingIcon() {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null)
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.TOP or Gravity.END
        params.y = 200
        view.findViewById<View>(R.id.floatingIcon).setOnClickListener {
            // Brings the running container, with the workout, back to the front.
            val intent = Intent(this, ContainerActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
        }
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        windowManager!!.addView(view, params)
        floatingView = view
    }

    override fun onDestroy() {
        handler.removeCallbacks(trackingCheck)
        if (floatingView != null) {
            windowManager?.removeView(floatingView)
            floatingView = null
        }
        super.onDestroy()
    }
}
