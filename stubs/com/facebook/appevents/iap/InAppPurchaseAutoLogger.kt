// Plain stand-in for the purchase logger: the store is unpaid, so nothing is logged.
package com.facebook.appevents.iap

import android.content.Context
import android.util.Log
import kotlin.jvm.internal.Ref

object InAppPurchaseAutoLogger {
    fun a(holder: Ref.ObjectRef<*>, version: InAppPurchaseUtils.BillingClientVersion, context: Context) =
        Log.d("InAppPurchaseAutoLogger", "No purchase to log for billing client $version")
}

object InAppPurchaseUtils {
    enum class BillingClientVersion { V1, V5_V7 }
}
