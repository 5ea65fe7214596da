/*
 * Builds the Retrofit client for APIService lazily and caches it in apiService, which the service
 * property and getService share. It also reports whether the device has a connected network.
 * Whichever of the two accessors runs first fixes the configuration. Later calls return that
 * cached instance whatever base URL or settings they would use.
 */
package com.app.phit.retrofit

import android.content.Context
import android.net.ConnectivityManager
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RestManager {


    /**
     * Null until the first service request. After that it holds the only instance this RestManager
     * returns.
     */
    private var apiService: APIService? = null

    //creating retrofit object
    val service: APIService
        get() {
            if (apiService == null) {


                val loggingInterceptor = HttpLoggingInterceptor()
                // BASIC keeps request bodies (passwords, card data) out of the log
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)

                // Sets 500-second limits for connect, read and write, far above OkHttp's 10-second
                // defaults.
                var client = OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor).connectTimeout(500, TimeUnit.SECONDS)
                    .readTimeout(500, TimeUnit.SECONDS)
                    .writeTimeout(500, TimeUnit.SECONDS)
                    .build()

                val retrofit = Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()

                apiService = retrofit.create(APIService::class.java)

            }
            return apiService!!
        }

    /**
     * Builds with OkHttp's default client, so default timeouts apply. The baseUrl argument matters
     * only when nothing is cached yet, and a different value passed after that is ignored.
     */
    fun getService(baseUrl: String = Constant.BASE_URL): APIService {

        if (apiService == null) {

            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            val client = OkHttpClient.Builder().build()

            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            apiService = retrofit.create(APIService::class.java)

        }

        return apiService!!

    }


    fun checkInternetConnection(context: Context): Boolean {
        System.out.println("Internet////////////////////")
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        println("Value....................n" + connectivity.activeNetworkInfo)
        // Returns true only when an active network exists and reports both available and
        // connected. A null active network gives false. Each check reads activeNetworkInfo from
        // the system again.
        return if (connectivity.activeNetworkInfo != null) {
            if (connectivity.activeNetworkInfo.isAvailable && connectivity.activeNetworkInfo.isConnected) {
                System.out.println("returnInternet////////////////////")
                true
            } else {
                System.out.println("returnInternet////////////////////")
                System.out.println("Internet Connection Not Present")
                false
            }
        } else {
            System.out.println("returnInternet////////////////////")
            System.out.println("Internet Connection Not Present")
            false
        }
    }

}
