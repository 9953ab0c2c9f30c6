/*
 * Handles FCM callbacks: new tokens are saved to private "fcm" preferences and forwarded to the
 * web page, and each message relaunches MainActivity carrying its page_url, which may be null.
 */
package ru.dorleto

import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import androidx.core.content.edit

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    @Deprecated("Deprecated in Java")
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("FCM", "Token: $token")
        getSharedPreferences("fcm", MODE_PRIVATE).edit { putString("token", token) }
        // With no registered WebView the transport sends nothing, so only the saved preference
        // keeps the token.
        MobileToWebMessageTransport.send("firebase_token", token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val url = message.data["page_url"]
        Intent(this@MyFirebaseMessagingService, MainActivity::class.java)
            .apply {
                // CLEAR_TOP closes activities above an existing MainActivity so the intent reaches
                // it; NEW_TASK allows starting an activity from this service.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("page_url", url)
            }.let { intent ->
                PendingIntent.getActivity(
                    this@MyFirebaseMessagingService,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }.send()
    }
}
