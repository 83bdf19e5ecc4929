/*
 * Holds the state of crash reporting: the controller's open session ID, which stays null until
 * set, and a flag saying whether an exception is being handled. A coordinator appends each
 * persisted event as one text line to a file named after the event's session inside the given
 * directory.
 */
package crashreport

import crashevents.EventInfo
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class ReportingCore(val controller: Controller)

class Controller(val reportCoordinator: ReportCoordinator, val exceptionHandler: ExceptionHandler?) {
    @Volatile var openSessionId: String? = null

    fun currentSessionId() = openSessionId
}

class ExceptionHandler {
    val isHandling = AtomicBoolean()
}

class ReportCoordinator(private val directory: File) {
    /**
     * Synchronized, so appends through one coordinator run one at a time. A line looks like "12
     * error fatal=false worker java.lang.Exception: kept {key=1}": seconds, type, fatal flag,
     * thread name, the error's toString, then the custom keys.
     */
    @Synchronized
    fun persistEvent(error: Throwable, thread: Thread, type: String, info: EventInfo, isFatal: Boolean) =
        File(directory, info.sessionId).appendText("${info.timestampSeconds} $type fatal=$isFatal ${thread.name} $error ${info.customKeys}\n")
}
