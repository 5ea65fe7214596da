/*
 * Handles the state-list reply for ProfileFragment. It ends the loading state, stores the states,
 * fills the state spinner and preselects the row whose id is stateId. tvState is shown in place of
 * the invisible spinner, and StateSelectedListener writes picks back to the fragment.
 */
package com.app.phit.screen.profile

import android.view.View

import com.app.phit.screen.profile.model.Country
import com.app.phit.screen.profile.model.CountryModel
import com.app.phit.utility.rotate_loader.RotateDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StateCallback(val fragment: ProfileFragment) : Callback<CountryModel> {
    override fun onResponse(
        call: Call<CountryModel?>?,
        response: Response<CountryModel?>?
    ) {
        // These run before the activity check, so even a screen already left gets its loading flag
        // cleared.
        fragment.isOpenLoading=false
        RotateDialog.newInstance(fragment.activity).stopLoading()
        // A screen the user has already left has no activity, and takes nothing from the answer.
        if (fragment.activity == null) return
        if (response!!.isSuccessful) {
            fragment.stateList = response.body()!!.data!!.countries as ArrayList<Country>
            fragment.spinnerCustomState!!.visibility = View.INVISIBLE
            fragment.tvState!!.visibility = View.VISIBLE
            // The first reply keeps tvState's text and flips firstTimeApiCalling to false; each
            // later reply resets the text to SELECT_STATE.
            if (!fragment.firstTimeApiCalling) {
                fragment.tvState!!.text = fragment.SELECT_STATE
            } else {
                fragment.firstTimeApiCalling = !fragment.firstTimeApiCalling
            }
            val adapter = fragment.CustomSpinnerAdapter(fragment.activity!!, fragment.stateList)
            fragment.spinnerCustomState?.adapter = adapter
            fragment.spinnerCustomState?.setSelection(Int.MIN_VALUE, true)
            fragment.spinnerCustomState?.onItemSelectedListener = StateSelectedListener(this)
            // Stops at the first row whose id equals stateId, and only then clears stateName and
            // countryName. With no match, both names are left as they were.
            for (i in 0 until fragment.stateList.size) {
                if (fragment.stateList[i].id == fragment.stateId) {
                    fragment.spinnerCustomState?.setSelection(i)
                    fragment.stateName = ""
                    fragment.countryName = ""
                    break
                }
            }
        }
    }

    override fun onFailure(call: Call<CountryModel?>?, t: Throwable?) {
        fragment.isOpenLoading=false
        RotateDialog.newInstance(fragment.activity).stopLoading()
    }

}
