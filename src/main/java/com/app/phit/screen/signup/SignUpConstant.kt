/*
 * Holds string keys and the FACEBOOK login-type value as named constants.
 */
package com.app.phit.screen.signup

object SignUpConstant {
    val NAME = "name"
    val EMAIL = "email"
    val COUNTRY = "country"
    val PHOTO_URL = "photo_url"
    val ID = "id"
    val SOCIAL_LOGIN_TYPE = "social_login_type"
    val FACEBOOK = "FACEBOOK"
}
