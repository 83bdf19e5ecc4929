/*
 * Keeps a process-wide registry of named app handles, and every access to it locks on the map.
 * Calling initialize with a name already present returns the first handle and ignores the new
 * options and flag. getByName throws for a name that is absent. delete marks the handle, so
 * reading its data-collection flag then throws, and removes it from the registry, so later lookups
 * by name also throw.
 */
package appcore

class AppHandle private constructor(val name: String, val options: Map<String, String>, private val dataCollectionEnabled: Boolean) {
    @Volatile private var deleted = false

    fun isDataCollectionEnabled() = ensureNotDeleted().let { dataCollectionEnabled }

    fun ensureNotDeleted() = check(!deleted) { "App $name was deleted" }

    fun delete() {
        deleted = true
        synchronized(apps) { apps.remove(name) }
    }

    companion object {
        private val apps = HashMap<String, AppHandle>()

        fun initialize(name: String, options: Map<String, String>, dataCollectionEnabled: Boolean) =
            synchronized(apps) { apps.getOrPut(name) { AppHandle(name, options, dataCollectionEnabled) } }

        fun getByName(name: String) = synchronized(apps) { apps[name] } ?: throw IllegalStateException("App $name doesn't exist")

        fun getDefault() = getByName("[DEFAULT]")
    }
}
