/*
 * Callback that receives a boolean login status and may throw ParseException.
 */
package com.app.phit.screen.container

import java.text.ParseException

interface LoginStatusListener {
    @Throws(ParseException::class)
    fun loginStatus(proceedToInjectApi: Boolean)
}
