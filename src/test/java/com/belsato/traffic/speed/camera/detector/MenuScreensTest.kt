/*
 * Robolectric tests for the main menu, the exit screen, the loading screen, the reminder broadcast
 * and a purchase reported on the trip screen. Started screens are read from
 * shadowOf(activity).nextStartedActivity, which hands back each recorded intent once, in start
 * order, so each click is followed by its own read.
 */
package com.belsato.traffic.speed.camera.detector

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorExitActivity.SpeedCameraDetectorExitActivity
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorPolicies.SpeedCameraDetectorPrivacyPolicy
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorUserPreferences.SpeedCameraDetectorLoadingActivity
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase.AppPreferences
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase.SaveValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MenuScreensTest : AppTest() {

    /**
     * The exit screen reads the activity extra to know where it was opened from; these tests pass
     * main or sub.
     */
    private fun exitScreen(from: String) = Robolectric.buildActivity(SpeedCameraDetectorExitActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SpeedCameraDetectorExitActivity::class.java).putExtra("activity", from)).setup().get()

    @Test
    fun mainMenuButtonsAndBack() {
        val menu = Robolectric.buildActivity(SpeedCameraDetectorMainMenuActivity::class.java).setup().get()
        // Clicks a menu image and returns the intent that the click started.
        fun click(id: Int): Intent {
            menu.findViewById<ImageView>(id).performClick()
            return shadowOf(menu).nextStartedActivity
        }
        assertEquals("market://details?id=" + menu.packageName, click(R.id.rate_us).dataString)
        assertEquals(menu.getString(R.string.more_button_link), click(R.id.more_button).dataString)
        assertEquals(Intent.ACTION_CHOOSER, click(R.id.share_button).action)
        assertEquals(SpeedCameraDetectorPrivacyPolicy::class.java.name, click(R.id.route_button).component!!.className)
        // Rate, more, share and route, which opens the privacy policy, leave the menu open; only
        // start finishes it on the way to the sub menu.
        assertFalse(menu.isFinishing)
        assertEquals(SpeedCameraDetectorSub_menu_activity::class.java.name, click(R.id.start_button).component!!.className)
        assertTrue(menu.isFinishing)

        // Back opens the exit screen with the activity extra set to main.
        menu.onBackPressed()
        val exit = shadowOf(menu).nextStartedActivity
        assertEquals(SpeedCameraDetectorExitActivity::class.java.name, exit.component!!.className)
        assertEquals("main", exit.getStringExtra("activity"))
    }

    @Test
    fun exitScreenClosesOrReturnsWhereItCameFrom() {
        val fromMain = exitScreen("main")
        // From main, rate opens the store page for this package, and no goes back to the main menu
        // and finishes. From sub, Back goes back to the sub menu. Yes just finishes and starts
        // nothing.
        fromMain.findViewById<ImageView>(R.id.btn_rate).performClick()
        assertEquals("market://details?id=" + fromMain.packageName, shadowOf(fromMain).nextStartedActivity.dataString)
        fromMain.findViewById<ImageView>(R.id.btn_no).performClick()
        assertEquals(SpeedCameraDetectorMainMenuActivity::class.java.name, shadowOf(fromMain).nextStartedActivity.component!!.className)
        assertTrue(fromMain.isFinishing)

        val fromSub = exitScreen("sub")
        fromSub.onBackPressed()
        assertEquals(SpeedCameraDetectorSub_menu_activity::class.java.name, shadowOf(fromSub).nextStartedActivity.component!!.className)

        val yes = exitScreen("sub")
        yes.findViewById<ImageView>(R.id.btn_yes).performClick()
        assertTrue(yes.isFinishing)
        assertNull(shadowOf(yes).nextStartedActivity)
    }

    @Test(expected = IllegalArgumentException::class)
    fun exitScreenNeedsToKnowWhereItCameFrom() {
        // Without the extra, setup is expected to throw IllegalArgumentException.
        Robolectric.buildActivity(SpeedCameraDetectorExitActivity::class.java).setup()
    }

    @Test
    fun loadingScreenOpensTheMainMenuAfterSixSeconds() {
        val loading = Robolectric.buildActivity(SpeedCameraDetectorLoadingActivity::class.java).setup().get()
        // At 5.9 s nothing has started; the main menu starts at 6.0 s, and the loading screen
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900))
        assertNull(shadowOf(loading).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(SpeedCameraDetectorMainMenuActivity::class.java.name, shadowOf(loading).nextStartedActivity.component!!.className)
        assertTrue(loading.isFinishing)
    }

    @Test
    fun reminderBroadcastPostsANotificationAndClearsTheFlag() {
        val app = RuntimeEnvironment.getApplication()
        // The reminder flag is set first, then an explicit broadcast reaches the publisher. The
        // publisher is expected to post notification 101 on the app's channel, with the app name
        // as title and one of four texts. The notification should open the splash screen when
        // tapped, and the flag should be cleared.
        SaveValue(app).setNotification(true)
        app.sendBroadcast(Intent(app, SpeedCameraDetectorNotificationPublisher::class.java))
        shadowOf(Looper.getMainLooper()).idle()

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).getNotification(101)
        assertEquals(SpeedCameraDetectorNotificationUtils.ANDROID_CHANNEL_ID, notification.channelId)
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).contentTitle)
        assertTrue(shadowOf(notification).contentText in listOf("Tap to view Speed Cameras in your city",
            "Use Speed Camera detector to detect threat on road", "Get Speed Limit Warning during Driving", "Locate Speed Cameras in your City"))
        assertEquals(SpeedCameraDetectorSplashActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className)
        assertFalse(SaveValue(app).isSetNotification)
    }

    @Test
    fun aPurchaseReportedToTheTripScreenUnlocksTheSpeedometer() {
        val app = RuntimeEnvironment.getApplication()
        // The purchase flag starts false, and the trip screen is given a location and a limit. A
        // purchase of speedometer_purchase reported through its billingHandler, here with null
        // details, is expected to set the flag and restart at the splash screen, finishing the
        // trip screen.
        AppPreferences.getsInstance(app).speedometerPurchase = false
        val trip = Robolectric.buildActivity(SpeedCameraDetectorDetailConfirmation::class.java,
            Intent(app, SpeedCameraDetectorDetailConfirmation::class.java).putExtra("Location", "Main Street 5").putExtra("SpeedLimit", "80")).setup().get()
        trip.billingHandler.onProductPurchased("speedometer_purchase", null)
        assertTrue(AppPreferences.getsInstance(app).speedometerPurchase)
        assertEquals(SpeedCameraDetectorSplashActivity::class.java.name, shadowOf(trip).nextStartedActivity.component!!.className)
        assertTrue(trip.isFinishing)
    }
}
