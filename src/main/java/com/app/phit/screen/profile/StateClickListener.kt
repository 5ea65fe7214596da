/*
 * Hides the state label, shows its spinner and queues a click that opens the spinner list.
 */
package com.app.phit.screen.profile

import android.view.View
import android.view.View.OnClickListener

class StateClickListener(val profile: ProfileFragment) : OnClickListener {
    override fun onClick(view: View) {
        profile.tvState!!.visibility = View.GONE
        profile.spinnerCustomState!!.visibility = View.VISIBLE
        // The click is posted so it runs after the spinner has become visible.
        profile.spinnerCustomState!!.post(StateSpinnerRunnable(this))
        profile.tvState!!.text = profile.stateName
    }
}
