/*
 * Dismisses the LbsCustomDialog without touching the weight field or unit flag, unlike
 * LbsSaveClickListener.
 */
package com.app.phit.screen.profile

import android.view.View
import android.view.View.OnClickListener
import com.app.phit.utility.LbsCustomDialog

class LbsCancelClickListener(private val customDialog: LbsCustomDialog) : OnClickListener {
    override fun onClick(view: View?) {
        customDialog.dismiss()
    }
}
