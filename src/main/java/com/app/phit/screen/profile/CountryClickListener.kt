/*
 * Hides the country label, shows its spinner and queues a click that opens the spinner list.
 */
package com.app.phit.screen.profile

import android.view.View
import android.view.View.OnClickListener

class CountryClickListener(val profile: ProfileFragment) : OnClickListener {
    override fun onClick(view: View) {
        profile.tvCountry!!.visibility = View.GONE
        profile.spinnerCustomCountry!!.visibility = View.VISIBLE
        // The click is posted so it runs after the spinner has become visible.
        profile.spinnerCustomCountry!!.post(CountrySpinnerRunnable(this))
        profile.tvCountry!!.text = profile.countryName
    }
}
