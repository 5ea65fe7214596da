/*
 * Writes the state picked in the spinner back to the fragment, indexing stateList by row position,
 * and shows its name in tvState.
 */
package com.app.phit.screen.profile

import android.view.View
import android.widget.AdapterView

class StateSelectedListener(val callback: StateCallback) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Any exception is printed and swallowed, so fields written before it keep their new
        // values while later ones stay unchanged.
        try {
            callback.fragment.stateId = callback.fragment.stateList[position].id
            callback.fragment.stateName = callback.fragment.stateList[position].name
            callback.fragment.tvState!!.text = callback.fragment.stateName
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }

}
