/*
 * Rebroadcasts messaging token and receive intents, extras included, limited to this app's own
 * package; intents with any other action, or none, are ignored.
 */
package intentservice

import android.content.Context
import android.content.Intent

class IntentProcessor(private val context: Context) {
    fun processIntent(intent: Intent) {
        if (intent.action in listOf("com.google.firebase.messaging.NEW_TOKEN", "com.google.android.c2dm.intent.RECEIVE")) {
            context.sendBroadcast(Intent(intent).setComponent(null).setPackage(context.packageName))
        }
    }
}
