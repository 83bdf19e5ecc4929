// Plain stand-in for the sign-in service: no server refreshes the user's token.
package com.google.firebase.auth

import appcore.AppHandle
import authuser.TokenResult
import authuserimpl.DefaultAuthUser
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {
    var currentUser: DefaultAuthUser? = null

    fun j(user: DefaultAuthUser, forceRefresh: Boolean) = Tasks.forResult(TokenResult(user.token))

    companion object {
        private val instances = HashMap<String, FirebaseAuth>()

        fun getInstance(app: AppHandle) = synchronized(instances) { instances.getOrPut(app.name) { FirebaseAuth() } }
    }
}
