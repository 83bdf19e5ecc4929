/*
 * Carries an app name for auth calls, plus a success/error reply interface.
 */
package authplugin

class AuthAppRef(val appName: String)

interface ResultReply {
    fun success(result: Any?)
    fun error(error: Throwable)
}
