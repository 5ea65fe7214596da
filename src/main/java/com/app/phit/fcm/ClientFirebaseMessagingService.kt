/*
 * Receives push messages and new registration tokens from Firebase. onNewToken stores each token
 * through MyPreference. onMessageReceived keeps the message in receivedMessage, sets the shared
 * isFromPushNotification flag and passes the notification payload to sendNotification.
 * sendNotification reads content ids from that stored message and posts a tapable notification
 * that opens SplashScreen with them as extras. receivedMessage must be set before sendNotification
 * runs, because it reads the data map from there.
 */
package com.app.phit.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.content.LocalBroadcastManager
import android.util.Log

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.screen.splash.SplashScreen
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Random

class ClientFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private var TAG = "MessagingService"
        /**
         * These process-wide flags live in the companion so other screens can read them; this
         * service writes only isFromPushNotification.
         */
        var isFromPushNotification: Boolean? = false
        var isFromProgram: Boolean? = false
    }

    private lateinit var broadcaster: LocalBroadcastManager

    override fun onCreate() {
        super.onCreate()
        broadcaster = LocalBroadcastManager.getInstance(this)
    }

    /**
     * The platform hands each new registration token here. Log-in sends the stored one to the
     * server when the user turns notifications on.
     */
    override fun onNewToken(token: String) {
        // The setter commits synchronously, so the token is on disk before this returns.
        MyPreference(this).deviceToken = token
    }

    /**
     * Holds the latest message so sendNotification can read its data map.
     */
    var receivedMessage: RemoteMessage? = null
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        try {
            // A null message fails the !! and lands in the catch, so nothing is posted.
            if (remoteMessage!!.getData() != null) {
                receivedMessage = remoteMessage
                isFromPushNotification = true
            } else {
                isFromPushNotification = false
            }
            Log.d(TAG, "Notification: " + remoteMessage.getData().toString())
            // Data-only messages have no notification payload, so the !! below throws and the
            // catch swallows it, and no notification is shown for them.
            val notification = remoteMessage.notification
            sendNotification(notification!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun sendNotification(notification: RemoteMessage.Notification) {
        val title: String? = notification.title
        val body: String? = notification.body

        // A missing key gives null, which is then put as a null extra on the intent.
        var contentId: String? = receivedMessage!!.data.get("content_id")
        var contentType: String? = receivedMessage!!.data.get("content_type")
        var contentTypeId: String? = receivedMessage!!.data.get("content_type_id")

        val intent = Intent(this, SplashScreen::class.java)
        intent.putExtra("content_id", contentId)
        intent.putExtra("content_type", contentType)
        intent.putExtra("content_type_id", contentTypeId)


        // Random id, used both as request code and notification id
        var notificationId: Int = Random().nextInt(10000)
        // Distinct request codes keep each PendingIntent separate, so FLAG_UPDATE_CURRENT
        // refreshes extras only on a same-number collision. With nextInt(10000) the range is 0 to
        // 9999, and a repeat replaces the earlier notification and its extras.
        var pendingIntent: PendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        var defaultSoundUri: Uri? = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        var notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, "phit")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        var notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
        // The channel id must match the builder's "phit", or Android O and later drop the
        // notification. Creating an existing channel again does not reset it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notificationManager.createNotificationChannel(NotificationChannel("phit", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))

        notificationManager.notify(notificationId, notificationBuilder.build())

    }


}
