/*
 * Describes one crash event: its session, its timestamp in seconds and its custom keys.
 */
package crashevents

class EventInfo(val sessionId: String, val timestampSeconds: Long, val customKeys: Map<*, *>)
