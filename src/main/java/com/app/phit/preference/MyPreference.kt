/*
 * Wraps the private preferences file PHIT in typed properties. Each getter reads its key with an
 * empty-string or zero default. Each setter writes through one shared editor and commits
 * synchronously. Instances are cheap views, and all of them see the same stored values because the
 * platform caches the file per name.
 */
package com.app.phit.preference

import android.content.Context
import android.content.SharedPreferences

/**
 * Shared Preference to save in Local
 */
class MyPreference(private val _context: Context) {

    companion object {

        // Shared preferences file name
        private var PREF_NAME = "PHIT"
        private var USER_ID = "userId"
        private var WEIGHT = "weight"
        private const val SAVE_CART_MODEL = "my_cart"
        private var DEVICE_TOKEN = "device_token"
        private var CUREENT_DATE = "current_date"
        private var UD_ID = "ud_id"
        private var SUBSCRIPTION_TYPE = "subscription_type"
        private var SUBSCRIPTION_PREMIUM_TYPE = "subscription_PREMIUM_type"
        private var USER_TYPE = "user_type"
        /**
         * This constant holds the key itself, so the status is stored under "N".
         */
        private var NOTIFICATION_STATUS = "N"
    }

    private val pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    /**
     * One editor serves every setter of this instance, and each commit flushes only what was put
     * just before it. The boolean commit returns is ignored.
     */
    private val editor = pref.edit()

    init {
        // Each construction writes isLoadFirstTime true with an asynchronous apply on a fresh
        // editor. Nothing here ever sets it false.
        pref.edit().putBoolean("isLoadFirstTime", true).apply()
    }

    var userId: String
        get() = pref.getString(USER_ID, "")
        set(userId) {
            editor.putString(USER_ID, userId)
            editor.commit()
        }

    var notification_status: String
        get() = pref.getString(NOTIFICATION_STATUS, "")
        set(notification_status) {
            editor.putString(NOTIFICATION_STATUS, notification_status)
            editor.commit()
        }


    var weight: String
        get() = pref.getString(WEIGHT, "")
        set(weight) {
            editor.putString(WEIGHT, weight)
            editor.commit()
        }

    var currentDate: String
        get() = pref.getString(CUREENT_DATE, "")
        set(deviceToken) {
            editor.putString(CUREENT_DATE, deviceToken)
            editor.commit()
        }


    var deviceToken: String
        get() = pref.getString(DEVICE_TOKEN, "")
        set(deviceToken) {
            editor.putString(DEVICE_TOKEN, deviceToken)
            editor.commit()
        }

    var subscriptionType: String
        get() = pref.getString(SUBSCRIPTION_TYPE, "")
        set(subscriptionType) {
            editor.putString(SUBSCRIPTION_TYPE, subscriptionType)
            editor.commit()
        }

    var subscriptionPremiumType: String
        get() = pref.getString(SUBSCRIPTION_PREMIUM_TYPE, "")
        set(subscriptionPremiumType) {
            editor.putString(SUBSCRIPTION_PREMIUM_TYPE, subscriptionPremiumType)
            editor.commit()
        }

    var userType: String
        get() = pref.getString(USER_TYPE, "")
        set(userType) {
            editor.putString(USER_TYPE, userType)
            editor.commit()
        }

    var udId: String
        get() = pref.getString(UD_ID, "")
        set(udId) {
            editor.putString(UD_ID, udId)
            editor.commit()
        }

    var videoCount: Int
        get() = pref.getInt("VIDEO_COUNT", 0)
        set(videoCount) {
            editor.putInt("VIDEO_COUNT", videoCount)
            editor.commit()
        }

}
