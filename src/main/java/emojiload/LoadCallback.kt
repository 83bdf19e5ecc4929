/*
 * Receives either the loaded font bytes or the error that stopped the load.
 */
package emojiload

interface LoadCallback {
    fun onLoaded(font: ByteArray)
    fun onFailed(error: Throwable)
}
