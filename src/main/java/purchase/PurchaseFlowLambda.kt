package purchase

import billing.BillingPurchaseLambda

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the billing call on the IO dispatcher and passes its result, or any error, to the callback.
 */
suspend fun CoroutineScope.purchaseFlow(
    holder: BillingHolder,
    callback: PurchaseCallback
) {
    try {
        // Read once so the null check and the billing call see the same client.
        val client = holder.client
        if (client == null) {
            callback.reportError(
                "IAP module not initialized.",
                "NOT_PREPARED",
                "Billing client not ready"
            )
            return
        }

        val result = withContext(Dispatchers.IO, BillingPurchaseLambda(client))
        // If reportSuccess throws, the catch below also calls reportError.
        callback.reportSuccess(result)
    } catch (e: Exception) {
        // e.message may be null.
        callback.reportError(
            e.message,
            "BILLING_ERROR",
            "Billing error"
        )
    }
}
