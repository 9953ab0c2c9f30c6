/*
 * Lets page JavaScript start a system DownloadManager download into public Downloads, with a
 * notification on completion; the saved name is the label's last path segment, or one guessed from
 * the URL.
 */
package ru.dorleto

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import java.io.File

class JsBridge(private val context: MainActivity) {
    @JavascriptInterface
    fun downloadFile(url: String, label: String) {
        val request = DownloadManager.Request(Uri.parse(url)).apply {
            setTitle(label)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName(url, label))
        }
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(request)
    }

    private fun downloadFileName(url: String, label: String): String {
        // Backslashes become slashes so File.name keeps only the last segment, e.g. "a\\b\\c.pdf"
        // gives "c.pdf"; an empty result, "." or ".." falls back to a name guessed from the URL.
        val name = File(label.replace('\\', '/')).name
        return if (name.isEmpty() || name == "." || name == "..") URLUtil.guessFileName(url, null, null) else name
    }
}
