/*
 * Robolectric tests drive the speed-alert flow through real clicks: the sub-menu opens the
 * location form, the form opens the trip confirmation, and starting the trip either launches the
 * overlay service and a Google Maps navigation intent, or first shows a purchase or
 * overlay-permission dialog. Other tests build the overlay service directly, feed it GPS fixes and
 * touches, and read its window view, media player and layout params. The service's static
 * speedlimit and the AppPreferences instance are shared state, so tests set them before the step
 * that reads them. Each click is followed by idling the main looper so that posted work has run
 * before the asserts.
 */
package com.belsato.traffic.speed.camera.detector

import android.app.Service
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorForm.SpeedCameraDetectorLocationFormActivty
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase.AppPreferences
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorspeedcamera_new.SpeedCameraDetectorLocationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TripTest : AppTest() {
    /**
     * The application shadow records every activity and service that is started or stopped, and
     * the helpers below read those queues.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun device() {
        // Location permissions are granted up front so that the screens and the service do not
        // stop at a permission request.
        shadowOf(app).grantPermissions(*SplashActivityTest.LOCATION)
        // ShadowMediaPlayer only plays data sources it has media info for, so the alarm sound is
        // registered here with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.speed_alarm}"),
            ShadowMediaPlayer.MediaInfo(1000, 0))
    }

    /**
     * Each screen is built from the intent the previous one actually started, so the location and
     * limit reach the confirmation screen through the app's own extras.
     */
    private fun form(location: String, limit: String): SpeedCameraDetectorDetailConfirmation {
        val subMenu = Robolectric.buildActivity(SpeedCameraDetectorSub_menu_activity::class.java).setup().get()
        subMenu.findViewById<ImageView>(R.id.speed_camera_alert_button).performClick()
        val form = Robolectric.buildActivity(SpeedCameraDetectorLocationFormActivty::class.java, shadowOf(subMenu).nextStartedActivity).setup().get()
        form.findViewById<EditText>(R.id.locationfield).setText(location)
        form.findViewById<EditText>(R.id.speedlimitfield).setText(limit)
        form.findViewById<Button>(R.id.nextbutton).performClick()
        return Robolectric.buildActivity(SpeedCameraDetectorDetailConfirmation::class.java, shadowOf(form).nextStartedActivity).setup().get()
    }

    private fun startTrip(trip: SpeedCameraDetectorDetailConfirmation) {
        trip.findViewById<Button>(R.id.starttripbutton).performClick()
        // Idling runs whatever the click posted, such as dialogs or service starts, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * An AlertDialog must be showing, or the cast fails.
     */
    private fun press(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each queued service start is taken off the queue until a match or null, so a second call
     * only sees starts made after the first.
     */
    private fun overlayStarted() = generateSequence { shadowOf(app).nextStartedService }
        .any { it.component?.className == SpeedCameraDetectorLocationService::class.java.name }

    /**
     * Navigation must be the next activity the trip started. With the query "Main Street 5", for
     * example, the data string is exactly "google.navigation:q=Main Street 5".
     */
    private fun assertTripStarted(trip: SpeedCameraDetectorDetailConfirmation, destination: String) {
        assertTrue(overlayStarted())
        val navigation = shadowOf(trip).nextStartedActivity
        assertEquals("google.navigation:q=$destination", navigation.dataString)
        assertEquals("com.google.android.apps.maps", navigation.`package`)
    }

    @Test
    fun tripFromTheFormStartsTheOverlayAndNavigation() {
        ShadowSettings.setCanDrawOverlays(true)
        val trip = form("Main Street 5", "80")
        assertTrue(trip.findViewById<TextView>(R.id.locationDetailText).text.endsWith("Main Street 5"))
        assertTrue(trip.findViewById<TextView>(R.id.speeddetailtext).text.endsWith("80"))
        startTrip(trip)
        assertEquals(80, SpeedCameraDetectorLocationService.speedlimit)
        assertTripStarted(trip, "Main Street 5")

        // Empty fields show "No Location Selected" and give a limit of 0.
        val empty = form("", "")
        assertTrue(empty.findViewById<TextView>(R.id.locationDetailText).text.endsWith("No Location Selected"))
        startTrip(empty)
        // speedlimit is static on the service, so this second trip replaces the 80 set by the
        // first one.
        assertEquals(0, SpeedCameraDetectorLocationService.speedlimit)
    }

    @Test
    fun withoutThePurchaseItOffersTheProVersionFirst() {
        ShadowSettings.setCanDrawOverlays(true)
        // With the purchase flag false, starting a trip asks about the Pro version before anything
        // else.
        AppPreferences.getsInstance(app).speedometerPurchase = false
        val trip = form("Main Street 5", "80")
        startTrip(trip)
        assertEquals("Do you want to Purchase the Pro version of this application",
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Pressing the positive button does not set the flag, so the next start asks again.
        press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(AppPreferences.getsInstance(app).speedometerPurchase)
        startTrip(trip)
        // The negative button goes on with the trip as if it had been purchased.
        press(DialogInterface.BUTTON_NEGATIVE)
        assertTripStarted(trip, "Main Street 5")
    }

    @Test
    fun withoutTheOverlayPermissionItAsksForIt() {
        // Without overlay permission, starting the trip first asks to open the settings screen.
        ShadowSettings.setCanDrawOverlays(false)
        val trip = form("Main Street 5", "80")
        startTrip(trip)
        press(DialogInterface.BUTTON_POSITIVE)
        val request = shadowOf(trip).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        assertEquals(10101, request.requestCode)

        // Both results carry code 0, so what the screen does next depends on canDrawOverlays
        // alone: while it is still false, the overlay does not start and a "Try Again" dialog
        // appears.
        shadowOf(trip).receiveResult(request.intent, 0, null)
        assertFalse(overlayStarted())
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(again.getButton(DialogInterface.BUTTON_POSITIVE).text == "Try Again")
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(trip).receiveResult(request.intent, 0, null)
        assertTrue(overlayStarted())
    }

    /**
     * The limit and unit are set before the service is created, so the overlay shows them from its
     * first start. The overlay is the last view added to the window manager.
     */
    private fun overlay(limit: Int, units: String): Pair<SpeedCameraDetectorLocationService, View> {
        SpeedCameraDetectorLocationService.speedlimit = limit
        AppPreferences.getsInstance(app).speedUnits = units
        val service = Robolectric.buildService(SpeedCameraDetectorLocationService::class.java,
            Intent(app, SpeedCameraDetectorLocationService::class.java)).create().startCommand(0, 1).get()
        val windowManager = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return service to Shadow.extract<ShadowWindowManagerImpl>(windowManager).views.last()
    }

    private fun drive(metresPerSecond: Float) {
        // The clock moves a second ahead before each fix, so successive fixes are a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val fix = Location(LocationManager.GPS_PROVIDER)
        fix.speed = metresPerSecond
        fix.time = System.currentTimeMillis()
        fix.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // simulateLocation hands the fix to registered listeners, and idling then runs their
        // callbacks.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun overlayShowsSpeedAndLimitAndClosesItself() {
        val (service, view) = overlay(50, "Km/h")
        assertEquals("50", view.findViewById<TextView>(R.id.redcircletext).text)
        assertEquals("Km/h", view.findViewById<TextView>(R.id.speedlimitunit).text)
        drive(10f)
        // 10 m/s times 3.6 gives 36 km/h.
        assertEquals("36", view.findViewById<TextView>(R.id.bluecircletext).text)
        assertEquals("Km/h", view.findViewById<TextView>(R.id.speedunits).text)

        // A drag of 60 px right and 50 px up from (200, 500) is expected to leave the window's
        // layout params at x 60, y 50.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200f, 500f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 260f, 450f, 0))
        assertEquals(60 to 50, service.params!!.x to service.params!!.y)

        // The close icon stops the service and leaves the alarm silent.
        view.findViewById<ImageView>(R.id.imageView).performClick()
        assertEquals(SpeedCameraDetectorLocationService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertFalse(service.mp!!.isPlaying)
    }

    private fun overlays() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views.size

    @Test
    fun restartUnbindAndStopLeaveNoOverlayOrPlayerBehind() {
        val (service, _) = overlay(50, "Km/h")
        val shown = overlays()
        val first = service.mp!!
        // A sticky service restarted by the system gets no intent.
        (service as Service).onStartCommand(null, 0, 2)
        assertEquals(shown, overlays())
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        service.onUnbind(Intent())
        // Unbinding and then destroying removes the one overlay view and releases the current
        // player.
        service.onDestroy()
        assertEquals(shown - 1, overlays())
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.mp).state)
    }

    @Test
    fun speedIsShownInTheChosenUnit() {
        val (_, view) = overlay(0, "mi/h")
        // A limit of 0 shows "---" instead of a number.
        assertEquals("---", view.findViewById<TextView>(R.id.redcircletext).text)
        drive(10f)
        // 10 m/s is about 22.37 mi/h, shown as 22.
        assertEquals("22", view.findViewById<TextView>(R.id.bluecircletext).text)
    }

    @Test
    fun alarmPlaysAtTheLimitNotBelowIt() {
        val (service, _) = overlay(36, "Km/h")
        // 9.9 m/s is 35.64 km/h, just under the limit of 36, so no alarm; 10 m/s is exactly 36,
        // which sets it off.
        drive(9.9f)
        assertFalse(service.mp!!.isPlaying)
        drive(10f)
        assertTrue(service.mp!!.isPlaying)
    }
}
