/*
 * Records, as the string "true", that the weight field was clicked, on the fragment that
 * LbsDialogClickListener converts.
 */
package com.app.phit.screen.profile

import android.view.View

internal class WeightFieldClickListener(val  listener: LbsDialogClickListener) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        listener.fragment.isClickWeightProfilePage = "true"
    }

}
