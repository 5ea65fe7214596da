/*
 * Opens the country spinner by simulating a click, after CountryClickListener posts it.
 */
package com.app.phit.screen.profile

class CountrySpinnerRunnable(val listener: CountryClickListener) : Runnable {
    override fun run() {
        listener.profile.spinnerCustomCountry!!.performClick()
    }
}
