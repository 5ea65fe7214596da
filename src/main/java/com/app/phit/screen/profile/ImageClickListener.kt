/*
 * Starts a login status check from the profile image, and ImageLoginStatusListener handles the
 * answer.
 */
package com.app.phit.screen.profile

import android.view.View
import android.view.View.OnClickListener
import com.app.phit.screen.container.ContainerActivity

class ImageClickListener(val profile: ProfileFragment) : OnClickListener {
    override fun onClick(view: View) {
        // Blocks repeated taps until the check answers.
        profile.profile_image!!.isClickable = false
        (profile.activity as ContainerActivity).doGetLoginStatusNew(ImageLoginStatusListener(this))
    }
}
