/*
 * Wraps a billing client as a suspend function that returns the client's queried purchases.
 */
package billing

import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.CoroutineScope

class BillingPurchaseLambda(private val client: BillingClient) : suspend (CoroutineScope) -> List<String> {
    override suspend fun invoke(scope: CoroutineScope) = client.queryPurchases()
}
