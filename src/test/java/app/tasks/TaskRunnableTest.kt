/*
 * Drives TaskRunnable with many targets, each run getting a target, two arguments and a kind
 * number. The tests check what can be seen afterwards: messenger traffic, session file lines,
 * fragment effects and bounds, log tags, task results and broadcasts. Every run happens on a fresh
 * thread, and the test waits up to nine seconds for it. Most tests collect what their callbacks
 * received in the events list and compare it with one expected list at the end. App handles,
 * FirebaseAuth instances and the plugin registry are process-wide, so they outlive a single test.
 */
package app.tasks

import analyticsplugin.AnalyticsHandler
import android.content.*
import android.content.pm.ProviderInfo
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.*
import android.webkit.*
import androidx.fragment.app.*
import appcore.AppHandle
import autherrors.AuthException
import authplugin.*
import authuserimpl.DefaultAuthUser
import com.android.billingclient.api.BillingClient
import com.facebook.appevents.iap.InAppPurchaseUtils.BillingClientVersion
import com.facebook.bolts.*
import com.facebook.login.*
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.unity3d.ads.*
import com.unity3d.services.ads.operation.load.LoadOperationState
import coreplugin.AppInfoMessage
import crashplugin.CrashPluginHandler
import crashreport.*
import embedding.*
import emojiinit.EmojiLoadTask
import emojiload.LoadCallback
import intentservice.IntentProcessor
import io.flutter.plugin.common.BinaryMessenger
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import purchase.*
import java.util.concurrent.*
import com.google.android.gms.tasks.TaskCompletionSource as GmsSource

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private val events = mutableListOf<Any?>()

    // Tasks.await refuses the main thread, where Robolectric runs tests.
    private fun run(target: Any?, first: Any?, second: Any?, kind: Int) = FutureTask(TaskRunnable(target, first, second, kind), 0).also { Thread(it).start() }.get(9, TimeUnit.SECONDS)

    /**
     * Passes a new Play services completion source as the second argument. Because run blocks
     * until the work is done, the returned task's result or exception can be read right away.
     */
    private fun task(target: Any?, first: Any?, kind: Int) = GmsSource<Any?>().also { run(target, first, it, kind) }.task

    /**
     * Every name except [DEFAULT] gets data collection enabled. Reusing a name returns the handle
     * created first, even from an earlier test.
     */
    private fun app(name: String) = AppHandle.initialize(name, mapOf(), name != "[DEFAULT]")

    @Test
    fun eventsAreSentToDart() {
        // Records each channel and message and never calls reply, so no callback passed to send
        // ever runs.
        val messenger = BinaryMessenger { channel, message, reply -> events += channel to message }
        val view = WebView(context)
        val cert = object : ClientCertRequest() {
            override fun getKeyTypes() = null
            override fun getPrincipals() = null
            override fun getHost() = ""
            override fun getPort() = 0
            override fun proceed(key: java.security.PrivateKey?, chain: Array<java.security.cert.X509Certificate>?) {}
            override fun ignore() {}
            override fun cancel() {}
        }
        // Answers every call with whether its first argument is this proxy, so equals works by
        // identity in the final list comparison.
        val resource = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { it, _, args -> it === args[0] }
        val api = WebViewClientApi(messenger)
        val clients = listOf(WebViewClientDelegate(api), WebViewClientExtDelegate(api))
        // The kind passed is the event count at that moment. Each run adds one message, so the
        // four runs get 0, 1, 2 and 3 in order.
        for (client in clients) for (request in listOf(cert, resource)) run(client, view, request, events.size)
        // The expected message below takes timestamp 42 from the KeyEvent's second constructor
        // argument and the keys 1 and 2 from the mapping.
        run(KeyEventResponder(messenger), KeyMapping(1, 2), KeyEvent(0, 42, 0, 0, 0), 5)
        val keyUp = mapOf("type" to "up", "physicalKey" to 1L, "logicalKey" to 2L, "timestamp" to 42L, "synthesized" to true)
        // For each delegate in turn, the cert request comes first and then the resource request,
        // and each message is the list of client, view and request.
        val sent = clients.flatMap { listOf("WebViewClientApi.onClientCertRequest" to listOf(it, view, cert), "WebViewClientApi.onResourceRequest" to listOf(it, view, resource)) }
        assertEquals(sent + ("flutter/keydata" to keyUp), events)
    }

    @Test
    fun nonFatalEventNeedsAnOpenSessionAndNoCrash() {
        val handler = ExceptionHandler()
        val controller = Controller(ReportCoordinator(context.filesDir), handler)
        val core = ReportingCore(controller)
        // No session is open yet, so this event is expected to leave no line.
        run(core, Exception(), mapOf<Any, Any>(), 4)
        controller.openSessionId = "session"
        // While the handler reports that it is handling an exception, the second event is expected
        // to be dropped as well.
        handler.isHandling.set(true)
        run(core, Exception(), mapOf<Any, Any>(), 4)
        handler.isHandling.set(false)
        run(core, Exception("kept"), mapOf("key" to 1), 4)
        // single() fails unless exactly one of the three runs wrote a line, and that line must be
        // the one for "kept".
        val line = context.filesDir.resolve("session").readLines().single()
        assertTrue(line, line.contains(" error fatal=false ") && line.endsWith("kept {key=1}"))
    }

    @Test
    fun fragmentTransitions() {
        val operation = D0_2(Fragment())
        // Building e_2 adds it to the operation's effects. The run is expected to remove it, which
        // leaves the list empty and marks the operation complete, as checked at the end.
        run(android.widget.FrameLayout(context), View(context), e_2(m_2(operation, false)), 6)
        // Each fragment adds its name to events when its enter transition callback is read.
        fun fragment(name: String) = D0_2(object : Fragment() {
            override fun getEnterTransitionCallback() = events.add(name)
        })
        // Across this run and the next, the test expects only the callback of "out" and then that
        // of "in" to be read.
        run(fragment("in"), fragment("out"), m_2(operation, true), 7)
        run(fragment("in"), fragment("out"), m_2(operation, false), 7)
        val rect = Rect()
        // The expected Rect(0, 0, 30, 40) takes its size from the layout, 40-10 by 60-20, and its
        // origin from the screen location, 0,0.
        run(null, View(context).apply { layout(10, 20, 40, 60) }, rect, 8)
        // Order of the expected list: the completion flag, then the events, then the filled rect.
        assertEquals(listOf(true, "out", "in", Rect(0, 0, 30, 40)), listOf(operation.isComplete) + events + rect)
    }

    @Test
    fun hostServicesAreHandedOver() {
        run(kotlin.jvm.internal.Ref.ObjectRef<Any?>(), BillingClientVersion.V1, context, 9)
        val source = TaskCompletionSource<Any>()
        // Cancellation is not requested, so the source's task is expected to end with the
        // callable's "done" as its result.
        run(CancellationToken(), source, Callable<Any> { "done" }, 10)
        run(CustomTabLoginMethodHandler(), LoginClient.Request(), Bundle(), 11)
        run(NativeAppLoginMethodHandler(), LoginClient.Request(), Bundle(), 12)
        // Both Unity listeners add the error they receive to events, so the enums appear there in
        // run order.
        run(LoadOperationState("ad") { _, error, _ -> events += error }, UnityAds.UnityAdsLoadError.NO_FILL, null, 13)
        run(IUnityAdsInitializationListener { error, _ -> events += error }, UnityAds.UnityAdsInitializationError.INTERNAL_ERROR, null, 14)
        val view = com.unity3d.services.core.webview.WebView(context)
        // "1" is expected to reach the WebView's evaluated JavaScript, which the Robolectric
        // shadow reports back.
        run(view, "1", null, 15)
        // Keeps only log tags containing "Log", which matches InAppPurchaseAutoLogger,
        // CustomTabLogin and NativeAppLogin while filtering out other logging.
        val logged = ShadowLog.getLogs().map { it.tag }.filter { "Log" in it }
        assertEquals(listOf("InAppPurchaseAutoLogger", "CustomTabLogin", "NativeAppLogin", UnityAds.UnityAdsLoadError.NO_FILL,
            UnityAds.UnityAdsInitializationError.INTERNAL_ERROR, "done", "1"), logged + events + source.task.result + shadowOf(view).lastEvaluatedJavascript)
    }

    @Test
    fun firebaseSettingsAreApplied() {
        val analytics = AnalyticsHandler(FirebaseAnalytics())
        // The task must succeed and leave "user" in the analytics client's userId.
        assertTrue(task(analytics, "user", 16).isSuccessful && analytics.analytics.a.userId == "user")
        // FirebaseMessaging is a process-wide object, so after this run auto-init stays off for
        // later tests in the same JVM.
        assertEquals(mapOf("isAutoInitEnabled" to false), task(null, mapOf("enabled" to false), 21).result)
        // An options map without "enabled" is expected to end with a NullPointerException carried
        // by the task.
        assertTrue(task(null, mapOf<String, Any>(), 21).exception is NullPointerException)
        // The token intent is expected to be rebroadcast exactly once, still holding its token
        // extra.
        assertTrue(task(IntentProcessor(context), Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "new"), 22).isComplete)
        assertEquals("new", shadowOf(context).broadcastIntents.single().getStringExtra("token"))
    }

    @Test
    fun idTokenNeedsASignedInUser() {
        val reply = object : ResultReply {
            override fun success(result: Any?) { events += result }
            override fun error(error: Throwable) { events += (error as AuthException).code }
        }
        val ref = AuthAppRef(app("auth").name)
        // No user is signed in yet, so the reply is expected to get the "no-current-user" code.
        run(ref, reply, true, 17)
        // app("auth") returns the existing handle, and FirebaseAuth.getInstance keeps one instance
        // per app name, so later runs see this user.
        FirebaseAuth.getInstance(app("auth")).currentUser = DefaultAuthUser("auth", "token")
        run(ref, reply, true, 17)
        // With null in place of true, the expected reply is the "unknown" code rather than a
        // token.
        run(ref, reply, null, 17)
        assertEquals(listOf("no-current-user", mapOf("token" to "token"), "unknown"), events)
    }

    @Test
    fun appInfoCarriesEachPluginsConstants() {
        // Constructing the handler registers it in the plugin registry, which the next run reads.
        val handler = CrashPluginHandler(context)
        // The default app has data collection disabled and no preference is stored, so the
        // crashlytics constant is expected to be false.
        val constants = (task(null, app("[DEFAULT]"), 18).result as AppInfoMessage).pluginConstants
        assertEquals(mapOf("plugins.flutter.io/firebase_crashlytics" to mapOf("isCrashlyticsCollectionEnabled" to false)), constants)
        fun constants(app: AppHandle) = GmsSource<Any?>().also { run(handler, it, app, 19) }.task
        // For an app with collection enabled, the expected constants are an empty map.
        assertEquals(mapOf<String, Any>(), constants(app("other")).result)
        val deleted = app("deleted").apply { delete() }
        // Both calls fail with IllegalStateException, which getByName throws for the removed name
        // and the deleted check throws for the handle.
        assertTrue(task(null, deleted, 18).exception is IllegalStateException && constants(deleted).exception is IllegalStateException)
    }

    @Test
    fun emojiFontIsLoadedFromItsProvider() {
        val callback = object : LoadCallback {
            override fun onLoaded(font: ByteArray) { events += String(font) }
            override fun onFailed(error: Throwable) { events += error.message }
        }
        // Each load gets a new one-thread pool. awaitTermination returns true only after that pool
        // is shut down, so each load must end with a shutdown within five seconds.
        fun load() = (Executors.newFixedThreadPool(1) as ThreadPoolExecutor).let {
            run(EmojiLoadTask(context), callback, it, 20)
            assertTrue(it.awaitTermination(5, TimeUnit.SECONDS))
        }
        // No provider answers the font intent yet, so this load is expected to report the "not
        // available" message.
        load()
        shadowOf(context.packageManager).run {
            addOrUpdateProvider(ProviderInfo().apply { packageName = "fonts"; name = "Fonts"; authority = "fonts" })
            addIntentFilterForProvider(ComponentName("fonts", "Fonts"), IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"))
        }
        // Serves "font" at the exact URI built for a provider with the authority "fonts".
        shadowOf(context.contentResolver).registerInputStream(Uri.parse("content://fonts/emojicompat-emoji-font"), "font".byteInputStream())
        load()
        assertEquals(listOf("EmojiCompat font provider not available on this device.", "font"), events)
    }

    @Test
    fun purchasesAreReported() {
        val client = BillingClient()
        val callback = object : PurchaseCallback {
            override fun reportSuccess(result: Any?) {
                events += result
                // Throws for any non-empty list, and the expected events show BILLING_ERROR
                // reported right after ["paid"].
                check(result == listOf<String>())
            }
            override fun reportError(message: String?, code: String, debugMessage: String) { events += code }
        }
        runBlocking {
            // Without a client, the expected report is the NOT_PREPARED code.
            purchaseFlow(BillingHolder(null), callback)
            purchaseFlow(BillingHolder(client), callback)
            client.purchases += "paid"
            purchaseFlow(BillingHolder(client), callback)
        }
        // Order: no client, an empty purchase list, the paid list, then the error that followed
        // it.
        assertEquals(listOf("NOT_PREPARED", listOf<String>(), listOf("paid"), "BILLING_ERROR"), events)
    }
}
