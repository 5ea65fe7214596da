/*
 * Keeps the running Application in a lateinit companion field set in onCreate, so code without a
 * Context can reach it and its two filter strings. Reading it before onCreate throws.
 */
package com.app.phit.my_application

import android.app.Application

class MyApplication : Application() {

    var mySelectedFilterItem: String = ""
    var mySelectedFilterItemForSaveVideo: String = ""

    override fun onCreate() {
        super.onCreate()
        setSingleton(this)

    }

    fun getInstance(): MyApplication? {
        return singleton
    }


    companion object {
        internal lateinit var singleton: MyApplication

        private fun setSingleton(app: MyApplication) {
            this.singleton = app
        }


        fun getSingleton(): MyApplication {
            return singleton
        }
    }


}
