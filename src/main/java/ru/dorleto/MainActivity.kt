/*
 * Hosts the site in a JavaScript-enabled WebView, exposes JsBridge to its pages, shares the view
 * through MobileToWebMessageTransport and resends any stored token after each page load.
 */
package ru.dorleto

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(JsBridge(this), "JsBridge")
        // Shared reference, so each new activity replaces the view that messages go to.
        MobileToWebMessageTransport.webView = webView
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // The token stored while no page could receive it.
                getSharedPreferences("fcm", MODE_PRIVATE).getString("token", null)?.let { MobileToWebMessageTransport.send("firebase_token", it) }
            }
        }
        // A push can open a given page through the page_url extra; otherwise the site root loads.
        webView.loadUrl(intent.getStringExtra("page_url") ?: "https://dorleto.ru/")
    }
}
