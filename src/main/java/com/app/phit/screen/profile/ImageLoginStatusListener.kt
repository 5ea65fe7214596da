/*
 * Handles the login check for the profile image: it makes the image clickable again only on
 * success, but calls cropImage either way.
 */
package com.app.phit.screen.profile

import com.app.phit.screen.container.LoginStatusListener

class ImageLoginStatusListener(val listener: ImageClickListener) : LoginStatusListener {
    override fun loginStatus(proceedToInjectApi: Boolean) {
        if (proceedToInjectApi) listener.profile.profile_image!!.isClickable = true
        listener.profile.cropImage()
    }
}
