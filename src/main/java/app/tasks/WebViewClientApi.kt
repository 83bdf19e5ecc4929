/*
 * Forwards WebView client events to Dart over the binary messenger and hands Dart's reply back as
 * a Result. Each event goes on the channel WebViewClientApi.<method>, with the client, the view
 * and the request as the message list. The two delegate classes only hold an api instance, which
 * several delegates may share.
 */
package app.tasks

import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import io.flutter.plugin.common.BinaryMessenger

class WebViewClientApi(private val messenger: BinaryMessenger) {
    fun onClientCertRequest(client: Any, view: WebView, request: ClientCertRequest, callback: (Result<Unit>) -> Unit) =
        send("onClientCertRequest", listOf(client, view, request), callback)

    fun onResourceRequest(client: Any, view: WebView, request: WebResourceRequest, callback: (Result<Unit>) -> Unit) =
        send("onResourceRequest", listOf(client, view, request), callback)

    // Dart replies [] or [result] on success, [code, message, details] on error.
    private fun send(method: String, args: List<Any>, callback: (Result<Unit>) -> Unit) = messenger.send("WebViewClientApi.$method", args) {
        // Any other reply also becomes a failure carrying the method name and the raw reply. That
        // covers null, a non-list and a two-element list.
        callback(if (it is List<*> && it.size < 2) Result.success(Unit) else Result.failure(IllegalStateException("$method: $it")))
    }
}

class WebViewClientDelegate(val api: WebViewClientApi)

class WebViewClientExtDelegate(val api: WebViewClientApi)
