/*
 * Tracks whether an edit changed the weight field's text. The text before and after each change is
 * kept in the listener's shared beforeTextS and onTextS holders, and afterTextChanged compares
 * them.
 */
package com.app.phit.screen.profile

import android.text.Editable
import android.text.TextWatcher

class KgWeightTextWatcher(val listener: LbsSaveClickListener) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        listener.beforeTextS.element = s.toString()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        listener.onTextS.element = s.toString()
    }

    override fun afterTextChanged(s: Editable) {
        // Identical text, such as a digit replaced by the same digit, gives "false"; any
        // difference gives "true".
        if (listener.beforeTextS.element!!.equals(listener.onTextS.element)) {
            listener.profile.isEditedWeightProfilePage = "false"
        } else {
            listener.profile.isEditedWeightProfilePage = "true"
        }
    }

}
