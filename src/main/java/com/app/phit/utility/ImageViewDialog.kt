/*
 * Shows an image full-screen in a borderless dialog and lets the user pinch to zoom it. Touches on
 * the dialog go to a ScaleGestureDetector, whose listener multiplies a running scale factor,
 * clamps it, applies it to the image and closes the dialog when the factor reaches its minimum.
 */
package com.app.phit.utility

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.app.phit.R

class ImageViewDialog(context: Context?) : Dialog(context) {

    var ivDialogImage: ImageView? = null

    private var mScaleFactor: Float = 1.0f
    private var mScaleGestureDetector: ScaleGestureDetector? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_imageview)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        // Copies the current window attributes and overrides only the size, so the dialog fills
        // the screen in both directions.
        val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        lp.copyFrom(window.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp

        ivDialogImage = findViewById(R.id.ivDialogImage)
        mScaleGestureDetector = ScaleGestureDetector(context, ScaleListener())
        setCanceledOnTouchOutside(false)
    }

    /**
     * This relies on onCreate having created the detector, and returning true consumes every
     * touch.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        mScaleGestureDetector!!.onTouchEvent(motionEvent)
        return true
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            mScaleFactor *= scaleGestureDetector.scaleFactor

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.8f, Math.min(mScaleFactor, 10.0f))

            ivDialogImage!!.scaleX = mScaleFactor
            ivDialogImage!!.scaleY = mScaleFactor

            // Shrinking to the minimum closes the dialog
            if (mScaleFactor == 0.8f) {
                ivDialogImage!!.visibility = View.INVISIBLE
                dismiss()
            }
            return true
        }
    }
}
