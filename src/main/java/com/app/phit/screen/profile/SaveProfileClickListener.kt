/*
 * Runs when save is tapped. It blocks the button, blanks unselected labels and validates, then
 * requires country and state ids and a connection. After that it asks the container activity for
 * login status through SaveLoginStatusListener. Each branch that stops early makes the button
 * clickable again, and some also show a message.
 */
package com.app.phit.screen.profile

import android.view.View
import android.view.View.OnClickListener
import com.app.phit.screen.container.ContainerActivity
import com.rts.myhelper.netconnection.ConnectionDetector

class SaveProfileClickListener(
    internal val profile: ProfileFragment
) : OnClickListener {

    override fun onClick(v: View) {

        // The button stays unclickable while the login check is pending, and
        // SaveLoginStatusListener re-enables it.
        profile.btnSave!!.isClickable = false
        // Labels whose text is exactly "Country" or "State" are blanked before validation.
        if (profile.tvCountry!!.text == "Country") profile.tvCountry!!.text =
            ""
        if (profile.tvState!!.text == "State") profile.tvState!!.text =
            ""

        if (profile.validation()) {
            // Both ids must be non-empty, even when validation passes.
            if (profile.countryId != "" && profile.stateId != "") {
                if (ConnectionDetector.isConnectingToInternet(profile.activity!!)) {

                    (profile.activity as ContainerActivity).doGetLoginStatusNew(
                        SaveLoginStatusListener(
                            this
                        )
                    )
                } else {
                    profile.customMessage("No connectivity. Please check your internet connection")
                    profile.btnSave!!.isClickable = true
                }
            } else {
                profile.customMessage("Please enter your country & state name.")
                profile.btnSave!!.isClickable = true
            }
        } else {
            profile.btnSave!!.isClickable = true
        }
    }
}
