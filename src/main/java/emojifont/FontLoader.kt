/*
 * Loads an emoji font by reading all bytes from a content URI on an executor, then reports the
 * bytes or the failure to a LoadCallback. The executor must be set before load is called.
 * LoaderCallback forwards either outcome to another callback and only then shuts down its thread
 * pool, so that pool ends after one result.
 */
package emojifont

import android.content.Context
import android.net.Uri
import emojiload.LoadCallback
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

class FontConfig(val loader: FontLoader)

class FontLoader(private val context: Context, private val uri: Uri) {
    val lock = Any()
    var executor: Executor? = null

    /**
     * A null executor throws here, on the caller's thread, before any work is queued, and no
     * callback runs.
     */
    fun load(callback: LoadCallback) = synchronized(lock) { executor!! }.execute {
        try {
            // A null stream from the resolver throws NullPointerException inside the try, so it
            // reaches onFailed like a read error.
            callback.onLoaded(context.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
        } catch (e: Exception) {
            callback.onFailed(e)
        }
    }
}

class LoaderCallback(private val callback: LoadCallback, private val executor: ThreadPoolExecutor) : LoadCallback {
    /**
     * Shutdown runs after the forwarded call returns; if that call throws, the pool is not shut
     * down.
     */
    override fun onLoaded(font: ByteArray) = callback.onLoaded(font).also { executor.shutdown() }

    override fun onFailed(error: Throwable) = callback.onFailed(error).also { executor.shutdown() }
}
