// Stand-in for the bolts task library.
package com.facebook.bolts

import java.util.concurrent.Callable
import java.util.concurrent.CancellationException

class Task<T> {
    var result: T? = null
    var error: Exception? = null
    var isCancelled = false

    companion object {
        fun <T> a(token: CancellationToken, source: TaskCompletionSource<T>, callable: Callable<T>) {
            if (token.isCancellationRequested) return source.setCancelled()
            try {
                source.setResult(callable.call())
            } catch (e: CancellationException) {
                source.setCancelled()
            } catch (e: Exception) {
                source.setError(e)
            }
        }
    }
}

class TaskCompletionSource<T> {
    val task = Task<T>()

    /**
     * A second outcome overwrites the first here, unlike bolts, which throws IllegalStateException
     * once a task has completed.
     */
    fun setResult(result: T?) { task.result = result }
    fun setError(error: Exception) { task.error = error }
    fun setCancelled() { task.isCancelled = true }
}

class CancellationToken {
    var isCancellationRequested = false
}
