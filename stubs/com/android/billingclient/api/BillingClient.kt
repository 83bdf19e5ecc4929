// Plain stand-in for the store: nothing is paid, so it owns no purchase.
package com.android.billingclient.api

class BillingClient {
    internal val purchases = mutableListOf<String>()

    fun queryPurchases() = purchases.toList()
}
