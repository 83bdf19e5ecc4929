/*
 * Copies app options into a new map for messages, and declares the app-info message, whose fields
 * all start null.
 */
package coreplugin

object CorePluginHandler {
    fun toOptionsMessage(options: Map<String, String>): Map<String, Any?> = HashMap(options)
}

class AppInfoMessage {
    var name: String? = null
    var options: Map<String, Any?>? = null
    var dataCollectionEnabled: Boolean? = null
    var pluginConstants: Map<String, Any?>? = null
}
