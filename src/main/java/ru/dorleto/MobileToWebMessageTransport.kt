package ru.dorleto

import android.webkit.WebView
import org.json.JSONObject

object MobileToWebMessageTransport {

    var webView: WebView? = null

    fun send(key: String, value: String) {
        // Posted to the WebView's thread, and a null WebView silently drops the message.
        webView?.post {
            // Key and value are passed as quoted JS string literals
            webView?.evaluateJavascript(
                "((g, i, k, v) => {g[i] = g[i] || []; g[i].push([k, v])})(window, 'mobileAppMessages', ${JSONObject.quote(key)}, ${JSONObject.quote(value)})",
                null
            )
        }
    }
}
