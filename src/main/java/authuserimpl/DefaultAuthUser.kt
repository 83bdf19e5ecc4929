/*
 * A user tied to an app name and carrying its token.
 */
package authuserimpl

class DefaultAuthUser(val appName: String, val token: String)
