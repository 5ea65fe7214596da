/*
 * Turns a Throwable from a network call into a user-facing message string from app resources.
 * Timeouts and HTTP 4xx codes give serverIssues, UnknownHostException gives noInternet, and every
 * other error or HTTP code gives unResolveErrorr.
 */
package com.app.phit.retrofit

import android.content.Context
import com.app.phit.R
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.adapter.rxjava.HttpException

object RetrofitError {
    private fun codeToErrorMessage(code: Int, context: Context): String {
        // For example, 404 lies in 400..499 and gives serverIssues, while 500 falls outside and
        // gives unResolveErrorr.
        return if (code !in 400..499) {
            context.resources.getString(R.string.unResolveErrorr)

        } else context.resources.getString(R.string.serverIssues)
    }

    fun showErrorMessage(error: Throwable, context: Context): String {
        if (error is SocketTimeoutException) {
            return context.resources.getString(R.string.serverIssues)
        }
        else if (error is UnknownHostException) {
            return context.resources.getString(R.string.noInternet)

        } else if (error is HttpException) {
            return codeToErrorMessage(error.code(), context)
        } else {
            return context.resources.getString(R.string.unResolveErrorr)

        }
    }


}
