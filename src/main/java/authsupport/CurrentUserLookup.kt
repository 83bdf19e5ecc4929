/*
 * Returns the signed-in user, or null, for the app a reference names; an unknown name throws.
 */
package authsupport

import appcore.AppHandle
import authplugin.AuthAppRef
import com.google.firebase.auth.FirebaseAuth

object CurrentUserLookup {
    fun find(ref: AuthAppRef) = FirebaseAuth.getInstance(AppHandle.getByName(ref.appName)).currentUser
}
