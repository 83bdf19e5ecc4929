// Stand-in for the Flutter engine's messenger, which the host hands in.
package io.flutter.plugin.common

fun interface BinaryMessenger {
    fun send(channel: String, message: Any?, reply: ((Any?) -> Unit)?)
}
