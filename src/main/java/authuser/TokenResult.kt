/*
 * Holds an ID token, which may be null.
 */
package authuser

class TokenResult(val token: String?)
