// Plain stand-in for the sign-in service's login handlers, which only log.
package com.facebook.login

import android.os.Bundle
import android.util.Log

class LoginClient {
    /**
     * Empty here; the Facebook SDK's Request carries login permissions and settings.
     */
    class Request
}

class CustomTabLoginMethodHandler {
    companion object {
        fun a(handler: CustomTabLoginMethodHandler, request: LoginClient.Request, values: Bundle) =
            Log.d("CustomTabLogin", "Login finished with ${values.keySet()}")
    }
}

class NativeAppLoginMethodHandler {
    companion object {
        fun a(handler: NativeAppLoginMethodHandler, request: LoginClient.Request, values: Bundle) =
            Log.d("NativeAppLogin", "Login finished with ${values.keySet()}")
    }
}
