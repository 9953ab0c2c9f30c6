// Stand-in for Firebase Messaging, which no registry here serves: only the members this app calls.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent

open class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}
    open fun onMessageReceived(message: RemoteMessage) {}
    override fun onBind(intent: Intent?) = null
}

/**
 * Built from a map here; the library class is built from a Bundle.
 */
class RemoteMessage(val data: Map<String, String>)
