/* Stand-in for Firebase Cloud Messaging (a push service that cannot run here): the Service that receives
 * pushed messages and new registration tokens. Nothing pushes here: tests call onMessageReceived
 * and onNewToken on the service themselves. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
