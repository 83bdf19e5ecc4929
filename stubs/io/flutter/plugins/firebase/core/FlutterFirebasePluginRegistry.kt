// Stand-in for the Flutter Firebase core plugin's registry.
package io.flutter.plugins.firebase.core

import appcore.AppHandle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executors

/**
 * The Flutter plugin's interface also declares didReinitializeFirebaseCore, absent here.
 */
interface FlutterFirebasePlugin {
    fun getPluginConstantsForFirebaseApp(app: AppHandle): Task<*>
}

object FlutterFirebasePluginRegistry {
    private val plugins = HashMap<String, FlutterFirebasePlugin>()
    private val executor = Executors.newCachedThreadPool()

    fun registerPlugin(channelName: String, plugin: FlutterFirebasePlugin) = synchronized(plugins) { plugins[channelName] = plugin }

    fun getPluginConstantsForFirebaseApp(app: AppHandle): Task<Map<String, Any?>> {
        val registered = synchronized(plugins) { plugins.toMap() }
        return Tasks.call(executor) { registered.mapValues { Tasks.await(it.value.getPluginConstantsForFirebaseApp(app)) } }
    }
}
