// Plain stand-in for the analytics service.
package com.google.firebase.analytics

class FirebaseAnalytics {
    val a = Client()

    class Client {
        var userId: String? = null

        fun zzo(id: String?) { userId = id }
    }
}
