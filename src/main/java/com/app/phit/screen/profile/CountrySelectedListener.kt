/*
 * Stores the picked country on the fragment by indexing countriesList with the row position, which
 * matches the adapter order CountryCallback built.
 */
package com.app.phit.screen.profile

import android.view.View
import android.widget.AdapterView

class CountrySelectedListener(val callback: CountryCallback) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        callback.fragment.countryId = callback.fragment.countriesList[position].id
        callback.fragment.countryName = callback.fragment.countriesList[position].name
        // The state request runs with the new countryId already stored.
        callback.fragment.getStateList()
        callback.fragment.tvCountry!!.text = callback.fragment.countryName
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }
}
