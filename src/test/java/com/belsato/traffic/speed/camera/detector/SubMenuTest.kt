/*
 * Robolectric tests for the sub menu: its feature buttons, the drawer items, Back with the drawer
 * and ExitDialogue, the speed unit and speed limit dialogs, and the remove-ads purchase. JUnit
 * makes a new test instance for each test, so the field initializer builds and resumes a fresh sub
 * menu each time. next() reads the intents that menu starts, in order.
 */
package com.belsato.traffic.speed.camera.detector

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RadioButton
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.anjlab.android.iab.v3.PurchaseInfo
import com.anjlab.android.iab.v3.TransactionDetails
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorForm.SpeedCameraDetectorLocationFormActivty
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorNearByPlaces.SpeedCameraDetectorNearByLocation
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorOfflineMode.SpeedCameraDetectorOfflineSpeedometer
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorPolicies.SpeedCameraDetectorPrivacyPolicy
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorTrafficStatus.SpeedCameraDetectorTrafficStatusActivity
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorUserPreferences.SpeedCameraDetectorSpeedUnitsDialog
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase.AppPreferences
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorspeedcamera_new.SpeedCameraDetectorSpeedCamera_New
import com.google.android.material.navigation.NavigationView
import dialogs.ExitDialogue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SubMenuTest : AppTest() {
    private val subMenu = Robolectric.buildActivity(SpeedCameraDetectorSub_menu_activity::class.java).setup().get()

    private fun next(): Intent = shadowOf(subMenu).nextStartedActivity

    /**
     * Performs the drawer menu item as if tapped, then idles the main looper so that work the
     * choice posts, such as a dialog, has run.
     */
    private fun drawerItem(id: Int) {
        subMenu.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun featureButtonsOpenTheirScreens() {
        // The expected screens follow the code rather than the wording of the ids:
        // traffic_status_button opens the nearby places screen and gps_test_button opens traffic
        // status. Each button is matched with the first screen it starts.
        mapOf(
            R.id.speed_camera_alert_button to SpeedCameraDetectorLocationFormActivty::class.java,
            R.id.explore_speed_camera_button to SpeedCameraDetectorSpeedCamera_New::class.java,
            R.id.traffic_status_button to SpeedCameraDetectorNearByLocation::class.java,
            R.id.gps_test_button to SpeedCameraDetectorTrafficStatusActivity::class.java,
            R.id.offline_activity to SpeedCameraDetectorOfflineSpeedometer::class.java
        ).forEach { (button, screen) ->
            subMenu.findViewById<ImageView>(button).performClick()
            assertEquals(screen.name, next().component!!.className)
        }
    }

    @Test
    fun drawerItemsLinkShareAndOpenThePolicy() {
        drawerItem(R.id.more_app_menu_button)
        assertEquals(subMenu.getString(R.string.more_button_link), next().dataString)
        drawerItem(R.id.rate_us_menu_button)
        assertEquals("market://details?id=" + subMenu.packageName, next().dataString)
        drawerItem(R.id.share_menu_button)
        val share = next()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // Share goes through a chooser whose wrapped intent carries text holding the Play Store
        // link for this package.
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
            .contains("https://play.google.com/store/apps/details?id=" + subMenu.packageName))
        drawerItem(R.id.privacy_policy)
        assertEquals(SpeedCameraDetectorPrivacyPolicy::class.java.name, next().component!!.className)
    }

    @Test
    fun backClosesTheDrawerElseAsksToExit() {
        val drawer = subMenu.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The looper is idled first so the drawer is laid out, then the drawer is opened without
        // animation; the first Back is expected to close it and not show the exit dialog.
        shadowOf(Looper.getMainLooper()).idle()
        drawer.openDrawer(GravityCompat.START, false)
        subMenu.onBackPressed()
        // The drawer slides shut as the screen is drawn, which is the device's part.
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); drawer.computeScroll() }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(ShadowDialog.getLatestDialog() is ExitDialogue)

        // With the drawer shut, each Back shows a fresh ExitDialogue: no dismisses it and keeps
        // the menu, rate opens the store page for this package, and yes finishes the menu.
        subMenu.onBackPressed()
        var exit = ShadowDialog.getLatestDialog() as ExitDialogue
        exit.findViewById<ImageView>(R.id.btn_no).performClick()
        assertFalse(exit.isShowing)
        assertFalse(subMenu.isFinishing)
        subMenu.onBackPressed()
        exit = ShadowDialog.getLatestDialog() as ExitDialogue
        exit.findViewById<ImageView>(R.id.btn_rate).performClick()
        assertEquals("market://details?id=" + subMenu.packageName, next().dataString)
        subMenu.onBackPressed()
        (ShadowDialog.getLatestDialog() as ExitDialogue).findViewById<ImageView>(R.id.btn_yes).performClick()
        assertTrue(subMenu.isFinishing)
    }

    @Test
    fun speedUnitsAreSavedFromTheDrawerAndTheStandaloneDialog() {
        // Picking mi/h in the drawer's dialog saves it and toasts the saved unit. A standalone
        // dialog then opens with that unit checked, and picking Km/h saves at once and closes it
        // without an OK.
        drawerItem(R.id.speedunits)
        ShadowDialog.getLatestDialog().findViewById<RadioButton>(R.id.mileh).performClick()
        assertEquals("mi/h", AppPreferences.getsInstance(subMenu).speedUnits)
        assertEquals("Speed Units saved as mi/h", ShadowToast.getTextOfLatestToast())

        val dialog = SpeedCameraDetectorSpeedUnitsDialog(subMenu)
        dialog.show()
        assertTrue(dialog.findViewById<RadioButton>(R.id.mileh).isChecked)
        dialog.findViewById<RadioButton>(R.id.kmh).performClick()
        assertEquals("Km/h", AppPreferences.getsInstance(subMenu).speedUnits)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun speedLimitAcceptsOnlyOneTo240() {
        drawerItem(R.id.speedlimits)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // Sets the three digit pickers, hundreds first, and presses OK on the same dialog each
        // time.
        fun choose(hundreds: Int, tens: Int, units: Int) {
            dialog.findViewById<NumberPicker>(R.id.firstDigit).value = hundreds
            dialog.findViewById<NumberPicker>(R.id.seconddigit).value = tens
            dialog.findViewById<NumberPicker>(R.id.thirddigit).value = units
            dialog.findViewById<Button>(R.id.okbutton).performClick()
        }
        // 000 is refused with a toast, and 241 leaves the stored limit at 100 with the dialog
        // still open; 240 is stored and closes it, so the accepted range is 1 to 240.
        choose(0, 0, 0)
        assertEquals("Please Choose Valid Speed Limit", ShadowToast.getTextOfLatestToast())
        choose(2, 4, 1)
        assertEquals(100, AppPreferences.getsInstance(subMenu).speedLimits)
        assertTrue(dialog.isShowing)
        choose(2, 4, 0)
        assertEquals(240, AppPreferences.getsInstance(subMenu).speedLimits)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun removeAdsGoesToBillingAndOnlyAReportedPurchaseStoresIt() {
        // Tapping remove ads on the screen or in the drawer only starts the billing flow and
        // stores nothing. A reported purchase of ads_remove sets the flag and keeps the product id
        // and the transaction details, whose text holds the order id from the JSON. A sub menu
        // started afterwards hides the remove-ads button.
        subMenu.findViewById<ImageView>(R.id.removeads_sub).performClick()
        drawerItem(R.id.removeads)
        assertFalse(AppPreferences.getsInstance(subMenu).removeAdds)

        val json = "{\"orderId\":\"GPA.1\",\"productId\":\"ads_remove\",\"purchaseToken\":\"token\",\"purchaseTime\":0}"
        subMenu.billingHandler.onProductPurchased("ads_remove", TransactionDetails(PurchaseInfo(json, "")))
        val preferences = AppPreferences.getsInstance(subMenu)
        assertTrue(preferences.removeAdds)
        assertEquals("ads_remove", preferences.productId)
        assertTrue(preferences.transactionDetails.contains("GPA.1"))
        val next = Robolectric.buildActivity(SpeedCameraDetectorSub_menu_activity::class.java).setup().get()
        assertEquals(View.GONE, next.findViewById<ImageView>(R.id.removeads_sub).visibility)
    }
}
