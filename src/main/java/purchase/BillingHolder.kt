/*
 * Holds a billing client that may be null, and the success/error callback for purchase results.
 */
package purchase

import com.android.billingclient.api.BillingClient

class BillingHolder(@Volatile var client: BillingClient?)

interface PurchaseCallback {
    fun reportSuccess(result: Any?)
    fun reportError(message: String?, code: String, debugMessage: String)
}
