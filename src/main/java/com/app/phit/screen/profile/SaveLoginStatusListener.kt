/*
 * Handles the login check that the save button starts. On success it makes the button clickable
 * again and calls doUpdateProfile, and otherwise the button stays unclickable.
 */
package com.app.phit.screen.profile

import com.app.phit.screen.container.LoginStatusListener
import java.text.ParseException

class SaveLoginStatusListener(val listener: SaveProfileClickListener) : LoginStatusListener {
    @Throws(ParseException::class)
    override fun loginStatus(proceedToInjectApi: Boolean) {
        if (proceedToInjectApi) {
            listener.profile.btnSave!!.isClickable = true
            listener.profile.doUpdateProfile()
        }
    }
}
