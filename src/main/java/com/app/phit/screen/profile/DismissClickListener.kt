/*
 * Closes the given CustomDialog on click; the dialog is expected to be non-null.
 */
package com.app.phit.screen.profile

import android.view.View

import com.app.phit.utility.CustomDialog

internal class DismissClickListener(private val customDialog: CustomDialog?) : View.OnClickListener {
    override fun onClick(v: View?) {
        customDialog!!.dismiss()
    }

}
