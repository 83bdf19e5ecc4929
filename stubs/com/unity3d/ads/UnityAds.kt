// Plain stand-in for the ad service.
package com.unity3d.ads

object UnityAds {
    /**
     * Unity Ads also has INITIALIZE_FAILED, INVALID_ARGUMENT and TIMEOUT.
     */
    enum class UnityAdsLoadError { INTERNAL_ERROR, NO_FILL }
    enum class UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT }
}

fun interface IUnityAdsInitializationListener {
    fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError, message: String?)
}

fun interface IUnityAdsLoadListener {
    fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String?)
}
