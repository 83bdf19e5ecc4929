// Plain stand-in for the ad service.
package com.unity3d.services.core.webview

import android.content.Context
import android.webkit.ValueCallback

class WebView(context: Context) : android.webkit.WebView(context) {
    companion object {
        fun b(view: WebView, script: String?, callback: ValueCallback<String?>?) =
            view.evaluateJavascript(script.orEmpty(), callback)
    }
}
