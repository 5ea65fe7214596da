package com.app.phit.utility.rotate_loader

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/**
 * Runtime permission checks. Each gives true when its permissions are granted; otherwise it asks
 * for them and gives false, and the answer arrives in onRequestPermissionsResult with
 * PERMISSION_REQUEST_CODE.
 */
object Utility {

    /**
     * ProfileFragment handles this request code.
     */
    const val PERMISSION_REQUEST_CODE = 101

    /**
     * Camera and storage, for the profile picture (and the CSV export's file).
     */
    fun checkPermission(activity: Activity): Boolean {
        return checkAndRequest(activity, arrayOf(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    /**
     * Writing to external storage, for the tracking history's CSV file.
     */
    fun checkWritePermission(activity: Activity): Boolean {
        return checkAndRequest(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    private fun checkAndRequest(activity: Activity, permissions: Array<String>): Boolean {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return true
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), PERMISSION_REQUEST_CODE)
        return false
    }
}
