/*
 * Opens the state spinner by simulating a click, after StateClickListener posts it.
 */
package com.app.phit.screen.profile

class StateSpinnerRunnable(val listener: StateClickListener) : Runnable {
    override fun run() {
        listener.profile.spinnerCustomState!!.performClick()
    }
}
