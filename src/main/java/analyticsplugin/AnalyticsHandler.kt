/*
 * Wraps one FirebaseAnalytics instance and exposes it as a read-only property.
 */
package analyticsplugin

import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsHandler(val analytics: FirebaseAnalytics)
