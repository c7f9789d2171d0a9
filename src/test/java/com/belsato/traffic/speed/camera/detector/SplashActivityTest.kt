/*
 * Robolectric tests for the splash screen: the agreement checkbox and button, the privacy link and
 * the location permission request. LOCATION holds coarse then fine location, the order in which
 * the splash screen is expected to request them, and the other test classes reuse it to grant
 * both.
 */
package com.belsato.traffic.speed.camera.detector

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorPolicies.SpeedCameraDetectorPrivacyPolicy
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    @Test
    fun agreeingOpensTheSubMenuAfterFourSeconds() {
        // Both permissions are granted first, so the flow runs with no request in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*LOCATION)
        val splash = Robolectric.buildActivity(SpeedCameraDetectorSplashActivity::class.java).setup().get()
        val agree = splash.findViewById<Button>(R.id.agree_button)
        // The agree button stays hidden until the checkbox is ticked, and ticking stores the
        // agreement at once.
        assertEquals(View.GONE, agree.visibility)

        splash.findViewById<CheckBox>(R.id.agree_checkbox).performClick()
        assertEquals(View.VISIBLE, agree.visibility)
        assertTrue(AppPreferences.getsInstance(splash).agreementState)

        agree.performClick()
        // At 3.9 s after agreeing nothing has started; the sub menu starts at 4.0 s, and the
        // splash screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900))
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(SpeedCameraDetectorSub_menu_activity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun privacyLinkOpensThePolicyAndAgreementIsRemembered() {
        // A stored agreement is expected to come back as a ticked box and a shown button on the
        // next start.
        AppPreferences.getsInstance(RuntimeEnvironment.getApplication()).agreementState = true
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*LOCATION)
        val splash = Robolectric.buildActivity(SpeedCameraDetectorSplashActivity::class.java).setup().get()
        assertTrue(splash.findViewById<CheckBox>(R.id.agree_checkbox).isChecked)
        assertEquals(View.VISIBLE, splash.findViewById<Button>(R.id.agree_button).visibility)

        splash.findViewById<TextView>(R.id.privacy_policy).performClick()
        // The policy screen is built from the very intent that the link started.
        val policy = Robolectric.buildActivity(SpeedCameraDetectorPrivacyPolicy::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        assertTrue(policy.findViewById<TextView>(R.id.policy_text).text.contains("location"))
    }

    @Test
    fun denyingLocationToastsAndCloses() {
        val splash = Robolectric.buildActivity(SpeedCameraDetectorSplashActivity::class.java).setup().get()
        // With nothing granted, setup requests both permissions; denying both is expected to toast
        // a message containing denied and close the splash screen.
        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(LOCATION.toList(), request.requestedPermissions.toList())

        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertTrue(ShadowToast.getTextOfLatestToast().contains("denied"))
        assertTrue(splash.isFinishing)
    }

    companion object {
        val LOCATION = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }
}
