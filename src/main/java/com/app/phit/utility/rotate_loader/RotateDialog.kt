package com.app.phit.utility.rotate_loader

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

import com.app.phit.R
import com.victor.loading.rotate.RotateLoading

/**
 * The one loading dialog of the app, a RotateLoading on a clear window. Every instance works on
 * the same shared dialog, so a loader started through one instance is stopped through any other.
 * Starting and stopping are safe to repeat, and do nothing once the activity has gone.
 */
class RotateDialog private constructor(private val activity: Activity?) {

    companion object {
        private var dialog: Dialog? = null
        private var rotateLoading: RotateLoading? = null

        fun newInstance(activity: Activity?): RotateDialog {
            return RotateDialog(activity)
        }

        private fun isGone(activity: Activity?): Boolean {
            return activity == null || activity.isFinishing || activity.isDestroyed
        }
    }

    /**
     * Shows the loader over this instance's activity, unless it is already showing there. A loader
     * still showing over another activity is closed first.
     */
    fun startLoading() {
        if (isGone(activity)) return
        if (dialog != null && dialog!!.isShowing && dialog!!.ownerActivity == activity) return
        stopLoading()

        val newDialog = Dialog(activity!!)
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        newDialog.setContentView(R.layout.dialog_rotate_loading)
        newDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        newDialog.setCancelable(false)
        newDialog.setOwnerActivity(activity)
        rotateLoading = newDialog.findViewById(R.id.rotateloading)
        dialog = newDialog
        newDialog.show()
        rotateLoading?.start()
    }

    /**
     * Hides the loader, whichever instance started it. Does nothing when no loader is showing.
     */
    fun stopLoading() {
        val shownDialog = dialog ?: return
        dialog = null
        if (rotateLoading?.isStart == true) rotateLoading?.stop()
        rotateLoading = null
        // A dialog whose activity has gone has lost its window already.
        if (shownDialog.isShowing && !isGone(shownDialog.ownerActivity)) shownDialog.dismiss()
    }
}
