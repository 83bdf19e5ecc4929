/*
 * Bundles one of many small deferred jobs into a single Runnable: the constructor stores a
 * receiver, two arguments and an integer kind, and run() switches on kind to cast the three values
 * and perform the matching action. Kinds cover WebView client callbacks, recording a non-fatal
 * Crashlytics event, key-event synthesis, Firebase Auth, Core, Crashlytics and Messaging plugin
 * requests, emoji font loading and several SDK helpers. Several branches report their outcome
 * through a Play services TaskCompletionSource or a reply object instead of throwing, so the
 * caller waits on that task. Nothing is shared between runs beyond the objects passed in.
 */
package app.tasks

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback

import androidx.fragment.app.D0_2
import androidx.fragment.app.e_2
import androidx.fragment.app.m_2
import androidx.fragment.app.y0_2

import analyticsplugin.AnalyticsHandler
import appcore.AppHandle
import autherrors.AuthErrors
import authplugin.AuthAppRef
import authplugin.ResultReply
import authsupport.CurrentUserLookup
import callbacks.ResultCallback
import com.facebook.appevents.iap.InAppPurchaseAutoLogger
import com.facebook.appevents.iap.InAppPurchaseUtils
import com.facebook.bolts.CancellationToken
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.google.android.gms.tasks.TaskCompletionSource as GmsTaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.load.LoadOperationState
import com.unity3d.services.core.properties.SdkProperties
import coreplugin.AppInfoMessage
import coreplugin.CorePluginHandler
import crashevents.EventInfo
import crashplugin.CrashPluginHandler
import crashreport.ReportingCore
import emojifont.LoaderCallback
import emojiinit.EmojiLoadTask
import emojiload.LoadCallback
import embedding.KeyEventResponder
import embedding.KeyMapping
import embedding.ResultMap
import intentservice.IntentProcessor
import shared.SharedUtils

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry

import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.ThreadPoolExecutor

/**
 * The three values are untyped, and their meaning depends entirely on kind. A caller must pass
 * objects whose runtime types match the casts of that kind's branch, or run() throws
 * ClassCastException before the action starts.
 */
class TaskRunnable(
    val target: Any?,
    val first: Any?,
    val second: Any?,
    val kind: Int
) : Runnable {
    /**
     * Any kind outside 0..21, including negative values, falls through to the intent branch at the
     * end.
     */
    override fun run() {
        when (kind) {
            // Kinds 0 and 1 forward to the same api on the delegate, with the delegate itself as
            // first argument. Kinds 2 and 3 do the same on the extended delegate, differing only
            // in the ResultCallback argument.
            0 -> (target as WebViewClientDelegate).api.onClientCertRequest(target, first as android.webkit.WebView, second as android.webkit.ClientCertRequest, ResultCallback(4))
            1 -> (target as WebViewClientDelegate).api.onResourceRequest(target, first as android.webkit.WebView, second as android.webkit.WebResourceRequest, ResultCallback(4))
            2 -> (target as WebViewClientExtDelegate).api.onClientCertRequest(target, first as android.webkit.WebView, second as android.webkit.ClientCertRequest, ResultCallback(5))
            3 -> (target as WebViewClientExtDelegate).api.onResourceRequest(target, first as android.webkit.WebView, second as android.webkit.WebResourceRequest, ResultCallback(5))
            4 -> {
                val controller = (target as ReportingCore).controller
                val callingThread = Thread.currentThread()
                val currentTimeMillis = System.currentTimeMillis()
                val exceptionHandler = controller.exceptionHandler
                // The event is dropped silently whenever an exception handler exists and its
                // isHandling flag is set.
                if (exceptionHandler == null || !exceptionHandler.isHandling.get()) {
                    // Integer division truncates, so 12345 ms becomes 12 s.
                    val timestampSeconds = currentTimeMillis / 1000
                    val sessionId = controller.currentSessionId()
                    // Without an open session there is nowhere to attach the event, so only a
                    // warning is logged.
                    if (sessionId == null) {
                        Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null)
                    } else {
                        val eventInfo = EventInfo(sessionId, timestampSeconds, second as Map<*, *>)
                        val coordinator = controller.reportCoordinator
                        val message = "Persisting non-fatal event for session $sessionId"
                        // The message is written only when verbose logging is enabled for this tag.
                        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                            Log.v("FirebaseCrashlytics", message, null)
                        }
                        // callingThread was captured inside run(), so it is the thread executing
                        // this runnable, not the one that created it.
                        coordinator.persistEvent(first as Throwable, callingThread, "error", eventInfo, false)
                    }
                }
            }
            5 -> {
                val responder = target as KeyEventResponder
                (first as KeyMapping).let {
                    // The key's time comes from the original KeyEvent, so the synthesized event
                    // keeps the source event's timestamp.
                    responder.synthesizeKeyEvent(false, it.physicalKey, it.logicalKey, (second as KeyEvent).eventTime)
                }
            }
            6 -> {
                (target as ViewGroup).endViewTransition(first as View)
                val effect = second as e_2
                effect.c.a.c(effect)
            }
            7 -> {
                val backStackRecord = second as m_2
                val inFragment = (target as D0_2).c
                val outFragment = (first as D0_2).c
                // The o flag on the m_2 value decides whether the callback is read from the first
                // D0_2's fragment or the target's.
                if (backStackRecord.o) outFragment.getEnterTransitionCallback() else inFragment.getEnterTransitionCallback()
            }
            8 -> y0_2.g(first as View, second as Rect)
            9 -> InAppPurchaseAutoLogger.a(target as kotlin.jvm.internal.Ref.ObjectRef<*>, first as InAppPurchaseUtils.BillingClientVersion, second as Context)
            // Kinds 8 through 15 only unpack the three values and hand them to one static helper
            // each, in the same order.
            10 -> Task.Companion.a(target as CancellationToken, first as TaskCompletionSource<Any>, second as Callable<Any>)
            11 -> CustomTabLoginMethodHandler.a(target as CustomTabLoginMethodHandler, first as LoginClient.Request, second as Bundle)
            12 -> NativeAppLoginMethodHandler.a(target as NativeAppLoginMethodHandler, first as LoginClient.Request, second as Bundle)
            13 -> LoadOperationState.b(target as LoadOperationState, first as UnityAds.UnityAdsLoadError, second as String?)
            14 -> SdkProperties.a(target as IUnityAdsInitializationListener, first as UnityAds.UnityAdsInitializationError, second as String?)
            15 -> com.unity3d.services.core.webview.WebView.b(target as com.unity3d.services.core.webview.WebView, first as String?, second as ValueCallback<String?>?)
            16 -> {
                val analyticsHandler = target as AnalyticsHandler
                val value = first as String?
                val taskCompletionSource = second as GmsTaskCompletionSource<Void?>
                try {
                    analyticsHandler.analytics.a.zzo(value)
                    // The source completes with null on success or with the thrown exception, so
                    // the awaiting caller sees exactly one outcome.
                    taskCompletionSource.setResult(null)
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            17 -> {
                val forceRefresh = second as Boolean?
                val user = CurrentUserLookup.find(target as AuthAppRef)
                val reply = first as ResultReply
                // With no signed-in user, no token request is made and the reply gets the
                // no-current-user error.
                if (user == null) {
                    reply.error(AuthErrors.noCurrentUser())
                } else {
                    try {
                        // A null forceRefresh throws here, inside the try, so it reaches the reply
                        // as an error rather than escaping run().
                        val refresh: Boolean = forceRefresh!!
                        // Tasks.await blocks until the token task finishes and throws if called on
                        // the main thread, so this kind must be run on a background thread.
                        reply.success(SharedUtils.convertTokenResult(Tasks.await(FirebaseAuth.getInstance(AppHandle.getByName(user.appName)).j(user, refresh))))
                    } catch (e: Exception) {
                        reply.error(AuthErrors.fromException(e))
                    }
                }
            }
            18 -> {
                val app = first as AppHandle
                val taskCompletionSource = second as GmsTaskCompletionSource<AppInfoMessage?>
                try {
                    // The deleted check is repeated before each read of the app, so deletion
                    // between steps still fails the task.
                    app.ensureNotDeleted()
                    val name = app.name
                    app.ensureNotDeleted()
                    val options = CorePluginHandler.toOptionsMessage(app.options)
                    val dataCollectionEnabled = app.isDataCollectionEnabled()
                    // This also blocks on a Play services task, so the same background-thread rule
                    // applies.
                    val pluginConstants = Tasks.await(FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(app))
                    val message = AppInfoMessage()
                    // Required fields are checked before assignment, and a missing name or
                    // pluginConstants fails the task with IllegalStateException.
                    if (name == null) throw IllegalStateException("Nonnull field \"name\" is null.")
                    message.name = name
                    message.options = options
                    message.dataCollectionEnabled = dataCollectionEnabled
                    if (pluginConstants == null) throw IllegalStateException("Nonnull field \"pluginConstants\" is null.")
                    message.pluginConstants = pluginConstants
                    taskCompletionSource.setResult(message)
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            19 -> {
                val crashHandler = target as CrashPluginHandler
                val taskCompletionSource = first as GmsTaskCompletionSource<Any?>
                val app = second as AppHandle
                try {
                    val map = ResultMap(0)
                    app.ensureNotDeleted()
                    // Only the app named "[DEFAULT]" gets the collection flag; for any other app
                    // the task completes with an empty map.
                    if (app.name == "[DEFAULT]") {
                        map["isCrashlyticsCollectionEnabled"] = CrashPluginHandler.isCollectionEnabled(crashHandler, AppHandle.getDefault())
                    }
                    taskCompletionSource.setResult(map)
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            20 -> {
                val loadTask = target as EmojiLoadTask
                val callback = first as LoadCallback
                val executor = second as ThreadPoolExecutor
                try {
                    val fontConfig = SharedUtils.findFontConfig(loadTask.context)
                    if (fontConfig == null) throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loader = fontConfig.loader
                    // The executor is assigned while holding the loader's lock, so the loader
                    // reads a consistent executor.
                    synchronized(loader.lock) {
                        loader.executor = executor
                    }
                    // Success is reported later by the LoaderCallback, which wraps the same
                    // callback and executor.
                    fontConfig.loader.load(LoaderCallback(callback, executor))
                } catch (e: Throwable) {
                    // On any failure, including a missing font provider, the callback is told and
                    // the executor is shut down, so no further work runs on it.
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }
            21 -> {
                val settings = first as Map<String, Any?>
                val taskCompletionSource = second as GmsTaskCompletionSource<Any?>
                try {
                    val messaging = FirebaseMessaging.c()
                    val enabled = settings["enabled"]
                    // A missing "enabled" entry throws NullPointerException, and a non-Boolean
                    // value throws ClassCastException; both fail the task.
                    Objects.requireNonNull(enabled)
                    messaging.i(enabled as Boolean)
                    val map = ResultMap(0)
                    // The result map carries the auto-init value read back after setting it, for
                    // example {"isAutoInitEnabled": true} after enabling.
                    map["isAutoInitEnabled"] = messaging.e.d()
                    taskCompletionSource.setResult(map)
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            else -> {
                val intent = first as Intent
                val taskCompletionSource = second as GmsTaskCompletionSource<Any?>
                val processor = target as IntentProcessor
                try {
                    processor.processIntent(intent)
                } finally {
                    // The finally block completes the task with null even if processIntent throws,
                    // so waiters are released, while the exception still propagates out of run().
                    taskCompletionSource.setResult(null)
                }
            }
        }
    }
}
