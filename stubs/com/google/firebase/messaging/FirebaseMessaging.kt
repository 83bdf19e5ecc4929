// Plain stand-in for the messaging service.
package com.google.firebase.messaging

object FirebaseMessaging {
    val e = AutoInit()

    fun c() = this

    fun i(enabled: Boolean) { e.enabled = enabled }

    class AutoInit {
        var enabled = true

        fun d() = enabled
    }
}
