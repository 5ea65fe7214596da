/*
 * Handles the country-list reply for ProfileFragment. It ends the loading state, stores the
 * countries on the fragment, fills the country spinner through the fragment's
 * CustomSpinnerAdapter, and preselects the row named countryName. Picks from that spinner go to
 * CountrySelectedListener, which writes countryId and countryName back and asks the fragment for
 * the state list.
 */
package com.app.phit.screen.profile

import com.app.phit.screen.profile.model.Country
import com.app.phit.screen.profile.model.CountryModel
import com.app.phit.utility.rotate_loader.RotateDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CountryCallback(val fragment: ProfileFragment) : Callback<CountryModel> {

    override fun onResponse(
        call: Call<CountryModel?>?,
        response: Response<CountryModel?>?
    ) {
        // On success, error response or failure, the loading flag is cleared and the rotate loader
        // stopped. A screen the user has already left has no activity, and takes nothing from the
        // answer.
        if (fragment.activity == null) return onFailure(call, null)
        // A successful reply is expected to carry a body with a country list. The list order
        // becomes the spinner order that CountrySelectedListener indexes by position.
        if (response!!.isSuccessful) {
            fragment.isOpenLoading=false
            RotateDialog.newInstance(fragment.activity!!).stopLoading()
            fragment.countriesList =
                response.body()!!.data!!.countries as ArrayList<Country>
            // For "freeuser", the name is looked up from countryId and shown in tvCountry. Other
            // users keep the countryName the fragment already holds.
            if (fragment.usertype == "freeuser") {
                for (i in 0 until fragment.countriesList.size) {
                    if (fragment.countriesList[i].id == fragment.countryId) {
                        fragment.countryName = fragment.countriesList[i].name
                        fragment.tvCountry!!.text = fragment.countryName
                    }
                }
            }
            val adapter = fragment.CustomSpinnerAdapter(fragment.activity!!, fragment.countriesList)
            fragment.spinnerCustomCountry?.adapter = adapter
            fragment.spinnerCustomCountry?.setSelection(Int.MIN_VALUE, true)
            fragment.spinnerCustomCountry?.onItemSelectedListener = CountrySelectedListener(this)

            // Matches by name rather than id and has no break, so the last row with a matching
            // name is the one selected.
            for (i in 0 until fragment.countriesList.size) {
                if (fragment.countriesList[i].name == fragment.countryName) {
                    fragment.spinnerCustomCountry?.setSelection(i)
                }
            }
        } else {
            fragment.isOpenLoading=false
            RotateDialog.newInstance(fragment.activity!!).stopLoading()
        }
    }

    override fun onFailure(call: Call<CountryModel?>?, t: Throwable?) {
        fragment.isOpenLoading=false
        RotateDialog.newInstance(fragment.activity).stopLoading()
    }
}
