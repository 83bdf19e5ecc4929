// Plain stand-in for the purchase logger: the store is unpaid, so nothing is logged.
package com.facebook.appevents.iap

import android.content.Context
import android.util.Log
import kotlin.jvm.internal.y_2

object InAppPurchaseAutoLogger {
    fun a(holder: y_2, version: InAppPurchaseUtils.BillingClientVersion, context: Context) =
        Log.d("InAppPurchaseAutoLogger", "No purchase to log for billing client $version")
}

object InAppPurchaseUtils {
    enum class BillingClientVersion { V1, V5_V7 }
}
