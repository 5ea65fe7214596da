/*
 * Flags, as the string "true", that the profile weight field was clicked.
 */
package com.app.phit.screen.profile

import android.view.View

internal class KgWeightFieldClickListener(val listener: LbsSaveClickListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.profile.isClickWeightProfilePage = "true"
    }

}
