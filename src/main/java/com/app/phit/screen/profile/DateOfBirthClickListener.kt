/*
 * Starts a login status check from the date-of-birth field, and DateOfBirthLoginStatusListener
 * handles the answer.
 */
package com.app.phit.screen.profile

import android.view.View
import android.view.View.OnClickListener
import com.app.phit.screen.container.ContainerActivity

class DateOfBirthClickListener(val profile: ProfileFragment) : OnClickListener {
    override fun onClick(view: View) {
        // Blocks repeated taps until the check answers.
        profile.tvDateOfBirth!!.isClickable = false
        (profile.activity as ContainerActivity).doGetLoginStatusNew(DateOfBirthLoginStatusListener(this))
    }
}
