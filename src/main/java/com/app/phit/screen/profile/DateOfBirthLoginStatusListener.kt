/*
 * Handles the login check for the date-of-birth field: it makes the field clickable again only on
 * success, but calls selectDateOfBirth either way.
 */
package com.app.phit.screen.profile

import com.app.phit.screen.container.LoginStatusListener

class DateOfBirthLoginStatusListener(val listener: DateOfBirthClickListener) : LoginStatusListener {
    override fun loginStatus(proceedToInjectApi: Boolean) {
        if (proceedToInjectApi) listener.profile.tvDateOfBirth!!.isClickable = true
        listener.profile.selectDateOfBirth()
    }
}
