/*
 * Sends a synthesized key-down or key-up event as a map on the flutter/keydata channel and passes
 * no reply handler, so no answer is awaited; KeyMapping pairs a physical key with a logical one.
 */
package embedding

import io.flutter.plugin.common.BinaryMessenger

class KeyMapping(val physicalKey: Long, val logicalKey: Long)

class KeyEventResponder(private val messenger: BinaryMessenger) {
    fun synthesizeKeyEvent(isDown: Boolean, physicalKey: Long, logicalKey: Long, timestamp: Long) {
        val keyData = mapOf("type" to if (isDown) "down" else "up", "physicalKey" to physicalKey, "logicalKey" to logicalKey, "timestamp" to timestamp, "synthesized" to true)
        messenger.send("flutter/keydata", keyData, null)
    }
}
