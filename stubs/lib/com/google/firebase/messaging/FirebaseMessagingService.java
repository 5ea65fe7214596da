// Plain stand-in for Firebase Cloud Messaging's service (push services are not rebuilt): an Android
// Service that the platform's messages reach through onMessageReceived, and its registration tokens
// through onNewToken; a test or run calls them with a RemoteMessage or token it builds.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
