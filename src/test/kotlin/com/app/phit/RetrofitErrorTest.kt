/*
 * Checks that RetrofitError.showErrorMessage maps each kind of network failure to the string
 * resource the app shows. It runs under Robolectric so that the expected texts resolve through a
 * real application Context.
 */
package com.app.phit

import android.content.Context
import com.app.phit.retrofit.RetrofitError
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class RetrofitErrorTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Wraps an error Response with the given status and a "{}" JSON body in the rxjava
     * HttpException, so only the status code differs between cases.
     */
    private fun httpError(code: Int) =
        HttpException(Response.error<Any>(code, ResponseBody.create(MediaType.parse("application/json"), "{}")))

    @Test
    fun mapsEachFailureToItsText() {
        assertEquals(context.getString(R.string.serverIssues), RetrofitError.showErrorMessage(SocketTimeoutException(), context))
        assertEquals(context.getString(R.string.noInternet), RetrofitError.showErrorMessage(UnknownHostException(), context))
        // A 404 gets the same server-issues text as a timeout, while a 500 gets the separate
        // unresolved text, so the mapping depends on the status code and not only on the exception
        // type.
        assertEquals(context.getString(R.string.serverIssues), RetrofitError.showErrorMessage(httpError(404), context))
        assertEquals(context.getString(R.string.unResolveErrorr), RetrofitError.showErrorMessage(httpError(500), context))
    }
}
