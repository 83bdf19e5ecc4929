/*
 * Registers itself in the Firebase plugin registry under the crashlytics channel as soon as it is
 * constructed. It answers each per-app constants request by passing itself, a new completion
 * source and the app to a TaskRunnable on a new thread, and it returns that source's task at once.
 * Whether collection is enabled comes from a stored preference when one exists. Otherwise it falls
 * back to the app's data-collection flag, which throws for a deleted app.
 */
package crashplugin

import android.content.Context
import app.tasks.TaskRunnable
import appcore.AppHandle
import com.google.android.gms.tasks.TaskCompletionSource
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import kotlin.concurrent.thread

class CrashPluginHandler(context: Context) : FlutterFirebasePlugin {
    val preferences = context.getSharedPreferences("crashlytics", Context.MODE_PRIVATE)

    init {
        FlutterFirebasePluginRegistry.registerPlugin("plugins.flutter.io/firebase_crashlytics", this)
    }

    override fun getPluginConstantsForFirebaseApp(app: AppHandle) =
        TaskCompletionSource<Any?>().also { thread { TaskRunnable(this, it, app, 19).run() } }.task

    companion object {
        fun isCollectionEnabled(handler: CrashPluginHandler, app: AppHandle) = handler.preferences.run {
            // Example: with no stored key and an app created with collection disabled, the result
            // is false; a stored true wins over the app flag.
            if (contains("collection_enabled")) getBoolean("collection_enabled", true) else app.isDataCollectionEnabled()
        }
    }
}
