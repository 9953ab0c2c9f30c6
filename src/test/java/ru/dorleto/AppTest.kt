/*
 * Robolectric tests that drive MainActivity and MyFirebaseMessagingService together: start sets up
 * an activity and returns the shadow of the WebView it registered in MobileToWebMessageTransport,
 * and service builds a fresh messaging service on each read. They check the loaded URL, download
 * file names, the quoted token sent to the page and the intent a push starts.
 */
package ru.dorleto

import android.app.DownloadManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Reads the transport's view, which points at the activity just set up.
     */
    private fun start(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().let { shadowOf(MobileToWebMessageTransport.webView) }

    private val service get() = Robolectric.setupService(MyFirebaseMessagingService::class.java)

    @Test fun startLoadsStartPageOrPageUrl() {
        assertEquals("https://dorleto.ru/", start().lastLoadedUrl)
        assertEquals("https://p.test/a", start(Intent().putExtra("page_url", "https://p.test/a")).lastLoadedUrl)
    }

    @Test fun downloadsUnderLabelOrUrlName() {
        val bridge = start().getJavascriptInterface("JsBridge") as JsBridge
        // Both backslash and slash act as separators, so only c.pdf is kept; the label .. falls
        // back to the URL's last segment, r.pdf.
        bridge.downloadFile("https://p.test/r.pdf", "a\\b/c.pdf")
        bridge.downloadFile("https://p.test/r.pdf", "..")
        val manager = shadowOf(getApplication().getSystemService(DownloadManager::class.java))
        assertEquals("c.pdf", shadowOf(manager.getRequest(0)).destination.lastPathSegment)
        assertEquals("r.pdf", shadowOf(manager.getRequest(1)).destination.lastPathSegment)
    }

    private fun assertTokenSent() {
        ShadowLooper.idleMainLooper()
        // The token t'"1 must arrive escaped as the last argument of the evaluated script.
        assert(shadowOf(MobileToWebMessageTransport.webView).lastEvaluatedJavascript.endsWith("\"firebase_token\", \"t'\\\"1\")"))
    }

    @Test fun tokenIsSentQuotedAndAgainWhenPageLoads() {
        start()
        service.onNewToken("t'\"1")
        assertTokenSent()
        // A second activity must send the token it reads from preferences again when its page
        // finishes.
        start().webViewClient.onPageFinished(MobileToWebMessageTransport.webView, "")
        assertTokenSent()
    }

    @Test fun pushOpensItsPage() {
        service.onMessageReceived(RemoteMessage(mapOf("page_url" to "https://p.test/b")))
        val intent = shadowOf(getApplication()).nextStartedActivity
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags)
        assertEquals("https://p.test/b", start(intent).lastLoadedUrl)
    }
}
