/*
 * Builds AuthException values with a string code, either a fixed code or "unknown" wrapping
 * another exception's message.
 */
package autherrors

class AuthException(val code: String, message: String?) : Exception(message)

object AuthErrors {
    fun noCurrentUser() = AuthException("no-current-user", "No user currently signed in.")

    fun fromException(e: Exception) = AuthException("unknown", e.message)
}
