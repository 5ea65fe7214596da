/*
 * Shows a launch screen for a fixed delay, then opens ContainerActivity when a user id is stored
 * or WelcomeActivity otherwise. onCreate builds the Handler and the redirect Runnable through
 * init. onResume posts that Runnable with SPLASH_ELAPSED_TIME, and onPause and onDestroy remove
 * it, so the redirect fires only if the screen stays in the foreground for the whole delay. When
 * it runs, the Runnable saves the device's ANDROID_ID, sets the push-notification flag on
 * ClientFirebaseMessagingService and forwards any notification extras.
 */
package com.app.phit.screen.splash

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.util.Base64
import android.util.Log
import com.app.phit.R
import com.app.phit.fcm.ClientFirebaseMessagingService
import com.app.phit.preference.MyPreference
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.welcome.WelcomeActivity
import com.google.firebase.messaging.RemoteMessage
import com.rts.myhelper.statusbarfullscreen.StatusBarFullScreenUtility
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * This splash screen is shown at the launch time of application.
 * Its will redirect to [WelcomeActivity] if user is not login else to [ContainerActivity].
 */
class SplashScreen : AppCompatActivity() {

    /**
     * This holds the related data with push notification
     */
    var remoteMessage: RemoteMessage? = null

    /**
     * Handler for call [Runnable]
     * @see [Runnable]
     */
    private var splashHandler: Handler? = null

    /**
     * [Runnable] for navigation user to next screen after [SPLASH_ELAPSED_TIME].
     */
    private var splashRunnable: Runnable? = null

    /**
     * Delay in milliseconds before the redirect. It is converted to Long when posted, so 3000
     * means three seconds of foreground time.
     */
    companion object {
        /**
         * [SPLASH_ELAPSED_TIME] to navigate user to next screen
         */
        const val SPLASH_ELAPSED_TIME = 3000

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarFullScreenUtility(this).systemStatusUiVisibility()
        setContentView(R.layout.activity_splash_screen)
        // Resets the stored videoCount to 0 every time this activity is created.
        MyPreference(this).videoCount = 0
        // init must run here, before onResume, because onResume, onPause and onDestroy dereference
        // splashHandler and splashRunnable with !!, which throws while they are still null.
        init()
    }

    /**
     * Callback method call after execution of [onCreate]
     */
    override fun onResume() {
        // Each resume posts a fresh delay. Because onPause removes the post, leaving after 2000 ms
        // and returning restarts the full 3000 ms rather than the remaining 1000 ms.
        super.onResume()
        // schedule redirection to next screen
        splashHandler!!.postDelayed(splashRunnable, SPLASH_ELAPSED_TIME.toLong())
    }

    override fun onPause() {
        super.onPause()
        // remove all callback of runnable
        splashHandler!!.removeCallbacks(splashRunnable)
    }

    /**
     * Callback method call after execution of [onPause]
     */
    override fun onDestroy() {
        super.onDestroy()
        // Removing the post again here means a still-queued Runnable cannot start an activity from
        // a destroyed screen.
        splashHandler!!.removeCallbacks(splashRunnable)
    }

    /**
     * Initialize [Handler] and the [Runnable] that redirects to the next screen
     */
    private fun init() {
        // Read once at init time and captured by the Runnable, which writes it to udId only when
        // the redirect actually runs.
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        splashHandler = Handler()
        splashRunnable = object : Runnable {
            override fun run() {
                val myPreference = MyPreference(this@SplashScreen)
                val userID = myPreference.userId
                myPreference.udId = androidId
                // A stored userId other than the empty string leads to ContainerActivity;
                // otherwise the WelcomeActivity branch below is taken.
                if (userID != "") {
                    // Check push notification extra data.
                    if (intent!!.extras != null) {
                        // The flag is set to true only when the launch intent carries
                        // content_type. The three extras are still forwarded below, as nulls for
                        // any missing keys.
                        if (intent.extras!!.getString("content_type") != null) {
                            ClientFirebaseMessagingService.isFromPushNotification = true
                        }

                        val content_type = intent.extras!!.getString("content_type")
                        val content_id = intent.extras!!.getString("content_id")
                        val content_type_id = intent.extras!!.getString("content_type_id")

                        // Call activity from push notification
                        val intent = Intent(this@SplashScreen, ContainerActivity::class.java).apply {
                            putExtra("content_type", content_type)
                            putExtra("content_id", content_id)
                            putExtra("content_type_id", content_type_id)
                            // CLEAR_TOP removes activities stacked above an existing
                            // ContainerActivity in this task before the intent is delivered.
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                        // Finishing keeps the splash out of the back stack, so pressing back on
                        // the next screen does not replay the delay.
                        finish()
                    } else {
                        ClientFirebaseMessagingService.isFromPushNotification = false
                        val intent = Intent(this@SplashScreen, ContainerActivity::class.java)
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                        finish()
                    }
                } else {
                    ClientFirebaseMessagingService.isFromPushNotification = false
                    val intent = Intent(this@SplashScreen, WelcomeActivity::class.java).apply {
                        // CLEAR_TASK together with NEW_TASK empties the current task, so
                        // WelcomeActivity becomes its only activity.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    finish()
                }
            }
        }
    }

    /**
     * Calculate key hash for FaceBook
     */
    private fun generateKeyHashForFacebook() {
        try {
            val packageInfo = packageManager.getPackageInfo(
                "com.app.PHIT",
                PackageManager.GET_SIGNATURES
            )
            for (signature in packageInfo.signatures) {
                // A fresh SHA digest is made for each signature, so every hash is computed
                // independently. It is then Base64-encoded and written to the debug log.
                val messageDigest = MessageDigest.getInstance("SHA")
                messageDigest.update(signature.toByteArray())
                Log.d("KeyHash:::::  ", Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Both failures are only printed, and the method returns normally without logging a
            // hash.
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

    }
}
