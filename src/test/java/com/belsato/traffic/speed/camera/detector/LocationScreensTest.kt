/*
 * Robolectric tests for the location-driven screens: explore cameras, nearby places, traffic
 * status, the offline speedometer, the GPS test and the live map. Each test grants or withholds
 * the two location permissions. It either seeds the shadow LocationManager with a last known fix
 * or feeds fixes through drive, then moves the main looper's clock ahead so posted work runs. Map
 * screens are checked through the text of the map fragment's view, and web pages through the
 * WebView shadow's last loaded data.
 */
package com.belsato.traffic.speed.camera.detector

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorGpstest.SpeedCameraDetectorGpstestActivity
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorNearByPlaces.SpeedCameraDetectorNearByLocation
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorOfflineMode.SpeedCameraDetectorOfflineSpeedometer
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorTrafficStatus.SpeedCameraDetectorTrafficStatusActivity
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase.AppPreferences
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorspeedcamera_new.SpeedCameraDetectorMapActivitywithoutlocation
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorspeedcamera_new.SpeedCameraDetectorSpeedCamera_New
import com.github.anastr.speedviewlib.RaySpeedometer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LocationScreensTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Grants the coarse and fine location permissions listed in SplashActivityTest to the
     * application, so a screen that checks them finds both held.
     */
    private fun grant() = shadowOf(app).grantPermissions(*SplashActivityTest.LOCATION)

    /**
     * Robolectric keeps the main looper paused, so posted work runs only here: idleFor moves its
     * clock ahead by millis and runs every task due by then, and the default 0 runs just what is
     * already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Builds a fix at the given place, stamped with the wall clock and with SystemClock's elapsed
     * time; speed defaults to 0 m/s and the provider to GPS.
     */
    private fun fix(latitude: Double, longitude: Double, metresPerSecond: Float = 0f, provider: String = LocationManager.GPS_PROVIDER) =
        Location(provider).apply {
            this.latitude = latitude
            this.longitude = longitude
            speed = metresPerSecond
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }

    private fun drive(location: Location) {
        // Moves one second of looper time ahead before each fix, so successive fixes are at least
        // a second apart, then idles so the work the fix posts has run before the test checks the
        // screen.
        idle(1000)
        shadowOf(locationManager).simulateLocation(location)
        idle()
    }

    /** The explore screen loads its page from a java.util.Timer, which runs on real time. */
    private fun awaitTimer(done: () -> Boolean) {
        // Runs the looper and sleeps 50 ms of real time up to 200 times, about ten seconds in all;
        // it returns once done holds and otherwise ends quietly, leaving the next assertion to
        // fail.
        repeat(200) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /**
     * The fragment in R.id.map is read through its view as a TextView whose text lists the map
     * state, such as map type, traffic, zoom controls, markers and camera.
     */
    private fun mapText(activity: AppCompatActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.map)!!.view as TextView).text.toString()

    @Test
    fun exploreCamerasLoadsTheMapPageAtTheLastLocation() {
        grant()
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(12.5, 77.25))
        val controller = Robolectric.buildActivity(SpeedCameraDetectorSpeedCamera_New::class.java).setup()
        val webView = shadowOf(controller.get().findViewById<WebView>(R.id.map))
        awaitTimer { webView.lastLoadData != null }
        // The page reaches the WebView as loaded data, with the fix written in as quoted script
        // variables: longitude 77.25 into scLng and latitude 12.5 into scLat.
        val page = webView.lastLoadData.data
        assertTrue(page.contains("var scLng ='77.25';") && page.contains("var scLat ='12.5';"))

        // Back is expected to finish the screen outright.
        controller.get().onBackPressed()
        assertTrue(controller.get().isFinishing)
        controller.destroy()
    }

    @Test
    fun exploreCamerasOfflineToasts() {
        grant()
        // A null active network makes the screen take the device as offline; no fix is seeded
        // either.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        Robolectric.buildActivity(SpeedCameraDetectorSpeedCamera_New::class.java).setup()
        awaitTimer { ShadowToast.getTextOfLatestToast() != null }
        // With no fix the toast carries the two zero coordinates run together, 0.0 then 0.0,
        // before the connection hint.
        assertEquals("Lat/Lng= 0.00.0 Check your Internet connection", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun exploreCamerasReloadsAtTheLocationGrantedAfterTheFirstLoad() {
        // No permission is granted yet, so the first page is expected at latitude 0.0 even though
        // a last known GPS fix exists.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(12.5, 77.25))
        val explore = Robolectric.buildActivity(SpeedCameraDetectorSpeedCamera_New::class.java).setup().get()
        val webView = shadowOf(explore.findViewById<WebView>(R.id.map))
        awaitTimer { webView.lastLoadData != null }
        assertTrue(webView.lastLoadData.data.contains("var scLat ='0.0';"))
        grant()
        val request = shadowOf(explore).lastRequestedPermission
        // Feeds the recorded request back as answered, with 0 being PERMISSION_GRANTED for both
        // entries; after one idle the page is expected reloaded at the last known latitude 12.5.
        explore.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, 0))
        idle()
        assertTrue(webView.lastLoadData.data.contains("var scLat ='12.5';"))
    }

    @Test
    fun nearbyPlacesSearchesAroundTheFix() {
        grant()
        val nearby = Robolectric.buildActivity(SpeedCameraDetectorNearByLocation::class.java).setup().get()
        idle()
        val grid = nearby.findViewById<RecyclerView>(R.id.recycler_view)
        // The grid holds 26 cells, and cell 9 is the one whose query is post office; with no fix
        // yet a click only toasts that the location is being fetched.
        assertEquals(26, grid.adapter!!.itemCount)
        grid.findViewHolderForAdapterPosition(9)!!.itemView.performClick()
        assertEquals("Fetching Location...", ShadowToast.getTextOfLatestToast())

        drive(fix(12.5, 77.25))
        grid.findViewHolderForAdapterPosition(9)!!.itemView.performClick()
        // After one fix the same click starts ACTION_VIEW on a geo URI centred on the fix at zoom
        // 10, with the cell text as the q search.
        val search = shadowOf(nearby).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, search.action)
        assertEquals("geo:12.5,77.25?z=10&q=post office", search.dataString)
    }

    @Test
    fun trafficStatusMarksTheLastLocationAndSwitchesMapTypes() {
        grant()
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(12.5, 77.25))
        // Built only up to create so that hybrid is chosen before the options menu exists; the
        // check below expects normal still checked once the menu is made, so that early choice
        // does not reach the menu.
        val controller = Robolectric.buildActivity(SpeedCameraDetectorTrafficStatusActivity::class.java).create()
        controller.get().onOptionsItemSelected(RoboMenuItem(R.id.hybrid))
        val traffic = controller.start().postCreate(null).resume().visible().get()
        idle()
        val map = mapText(traffic)
        // The map text is passed as the failure message, so a mismatch prints it whole.
        assertTrue(map, map.contains("Traffic: on") && map.contains("Zoom controls: on"))
        // The marker sits at the last known fix, and the camera is centred on it at zoom 17.
        assertTrue(map, map.contains("You are Here at (12.5, 77.25)") && map.contains("Camera: (12.5, 77.25) zoom 17.0"))

        val menu = traffic.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu
        assertTrue(menu.findItem(R.id.normal).isChecked)
        // Choosing satellite both switches the map type, which the text's first line reports, and
        // checks that item in the menu.
        traffic.onOptionsItemSelected(menu.findItem(R.id.sattelite))
        assertTrue(mapText(traffic).startsWith("Map: satellite"))
        assertTrue(menu.findItem(R.id.sattelite).isChecked)
    }

    @Test
    fun trafficStatusAsksForLocationFirst() {
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(12.5, 77.25))
        // Without a grant the screen requests permission and draws no position marker; a granted
        // result is expected to add the marker at the last known fix at once, with no idle
        // between.
        val traffic = Robolectric.buildActivity(SpeedCameraDetectorTrafficStatusActivity::class.java).setup().get()
        idle()
        val request = shadowOf(traffic).lastRequestedPermission
        assertFalse(mapText(traffic).contains("You are Here"))
        grant()
        traffic.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        assertTrue(mapText(traffic).contains("You are Here at (12.5, 77.25)"))
    }

    private fun speedometer(): ActivityController<SpeedCameraDetectorOfflineSpeedometer> {
        // ShadowMediaPlayer prepares only sources it has been told about, so the alarm's raw
        // resource URI is registered as 1000 ms long with no preparation delay before the screen
        // starts.
        grant()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.speed_alarm}"),
            ShadowMediaPlayer.MediaInfo(1000, 0))
        return Robolectric.buildActivity(SpeedCameraDetectorOfflineSpeedometer::class.java).setup()
    }

    /**
     * The three pickers are the hundreds, tens and units digits of the limit, so 0, 2, 2 sets 22;
     * OK is pressed on the dialog that clicking the limit text opened.
     */
    private fun chooseLimit(speedometer: SpeedCameraDetectorOfflineSpeedometer, hundreds: Int, tens: Int, units: Int) {
        speedometer.findViewById<TextView>(R.id.speedlimitview).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<NumberPicker>(R.id.firstDigit).value = hundreds
        dialog.findViewById<NumberPicker>(R.id.seconddigit).value = tens
        dialog.findViewById<NumberPicker>(R.id.thirddigit).value = units
        dialog.findViewById<Button>(R.id.okbutton).performClick()
    }

    @Test
    fun offlineSpeedometerFollowsSpeedAndWarnsAtTheLimit() {
        // The units are stored before the screen starts. In mi/h the dial shows metres per second
        // times 2.23694, so 9 m/s reads about 20.13, under the limit of 22, and 10 m/s reads about
        // 22.37, over it, which starts the alarm sound.
        AppPreferences.getsInstance(app).speedUnits = "mi/h"
        val speedometer = speedometer().get()
        val limit = speedometer.findViewById<TextView>(R.id.speedlimitview)
        assertEquals("100", limit.text.toString())
        chooseLimit(speedometer, 0, 2, 2)
        assertEquals("22", limit.text.toString())

        drive(fix(0.0, 0.0, 9f))
        assertEquals(9 * 2.23694f, speedometer.findViewById<RaySpeedometer>(R.id.speedview).getSpeed(), 0.001f)
        assertFalse(speedometer.mp!!.isPlaying)
        drive(fix(0.0, 0.0, 10f))
        assertTrue(speedometer.mp!!.isPlaying)
        idle(1000)
        // While over the limit, the alarm icon is expected to alternate: shown a second after the
        // sound starts, then hidden a second after the next fix.
        assertEquals(View.VISIBLE, speedometer.findViewById<ImageView>(R.id.alarmview).visibility)
        drive(fix(0.0, 0.0, 10f))
        idle(1000)
        assertEquals(View.GONE, speedometer.findViewById<ImageView>(R.id.alarmview).visibility)

        speedometer.mp!!.stop()
        // With the sound stopped by hand, a click on the alarm toggle is expected to turn warnings
        // off: 20 m/s, about 44.7 mi/h, is well over 22 yet plays nothing and shows no icon.
        speedometer.findViewById<ToggleButton>(R.id.alarm).performClick()
        drive(fix(0.0, 0.0, 20f))
        assertFalse(speedometer.mp!!.isPlaying)
        assertEquals(View.GONE, speedometer.findViewById<ImageView>(R.id.alarmview).visibility)
    }

    @Test
    fun offlineSpeedLimitAcceptsOnlyOneTo240() {
        val speedometer = speedometer().get()
        val limit = speedometer.findViewById<TextView>(R.id.speedlimitview)
        // 000 is refused with a toast, and 241 leaves the default 100 in place with the dialog
        // open; 240 is taken and closes the dialog, so 240 is the highest limit accepted.
        chooseLimit(speedometer, 0, 0, 0)
        assertEquals("Please Choose Valid Speed Limit", ShadowToast.getTextOfLatestToast())
        chooseLimit(speedometer, 2, 4, 1)
        assertEquals("100", limit.text.toString())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        chooseLimit(speedometer, 2, 4, 0)
        assertEquals("240", limit.text.toString())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun offlineSpeedometerFlipsAndRotatesQuotes() {
        val controller = speedometer()
        val speedometer = controller.get()
        val view = speedometer.findViewById<View>(R.id.offlineview)
        // Each click mirrors the view horizontally, scaleX -1 and then back to 1, and the change
        // is expected to be finished within 1.5 s of looper time.
        view.performClick()
        idle(1500)
        assertEquals(-1f, view.scaleX)
        view.performClick()
        idle(1500)
        assertEquals(1f, view.scaleX)

        val quote = speedometer.findViewById<TextView>(R.id.quoteview)
        // After the first 2 s the quote is expected to change within 5 s more; once the activity
        // is destroyed the text stays the same across 10 s, so the rotation stops with it.
        idle(2000)
        val first = quote.text.toString()
        idle(5000)
        assertFalse(first == quote.text.toString())
        controller.destroy()
        val last = quote.text.toString()
        idle(10000)
        assertEquals(last, quote.text.toString())
    }

    @Test
    fun gpsTestRevealsNineDetailsOneByOne() {
        grant()
        // Enables a provider named Failed so that the simulated fix can come from it, and the
        // Provider line then shows that name.
        shadowOf(locationManager).setProviderEnabled("Failed", true)
        val gps = Robolectric.buildActivity(SpeedCameraDetectorGpstestActivity::class.java).setup().get()
        val start = gps.findViewById<Button>(R.id.starttest)
        start.performClick()
        drive(fix(12.5, 77.25, provider = "Failed"))
        assertEquals("Test in Progress", start.text.toString())
        assertFalse(start.isEnabled)

        val ids = listOf(R.id.altitude, R.id.longitude, R.id.lattitude, R.id.accuracy, R.id.bearing,
            R.id.bearingaccuracydegrees, R.id.provider, R.id.time, R.id.verticalaccuracymeter)
        // One second after the fix only altitude is filled and longitude is still empty. By 17.5 s
        // all nine details are shown, provider in red and the rest in green. By 19.5 s the button
        // offers a restart again.
        idle(1000)
        assertEquals("Altitude: 0.0 m", gps.findViewById<TextView>(R.id.altitude).text.toString())
        assertEquals("", gps.findViewById<TextView>(R.id.longitude).text.toString())
        idle(16500)
        assertEquals("Provider: Failed", gps.findViewById<TextView>(R.id.provider).text.toString())
        ids.forEach {
            val colour = if (it == R.id.provider) R.color.red else R.color.green
            assertEquals(gps.getColor(colour), gps.findViewById<TextView>(it).currentTextColor)
        }
        idle(2000)
        assertEquals("Restart Test", start.text.toString())
        assertTrue(start.isEnabled)
    }

    @Test
    fun liveMapFollowsEachFixWithOneMarker() {
        grant()
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val controller = Robolectric.buildActivity(SpeedCameraDetectorMapActivitywithoutlocation::class.java).setup()
        idle()
        // Two fixes 0.1 degree apart are expected to leave only one marker, moved to the second
        // fix, with the camera there at zoom 15; after destroy no location listener is left
        // registered.
        drive(fix(12.5, 77.25))
        drive(fix(12.6, 77.35))
        val map = mapText(controller.get())
        assertTrue(map, map.contains("Camera: (12.6, 77.35) zoom 15.0") && map.contains("Markers: 1\n at (12.6, 77.35)"))
        controller.destroy()
        assertTrue(shadowOf(locationManager).locationUpdateListeners.isEmpty())
    }

    @Test
    fun liveMapAsksForLocationFirst() {
        // Without a grant the screen requests the two location permissions, in any order; a
        // granted result then registers the screen's listener for network provider updates.
        val live = Robolectric.buildActivity(SpeedCameraDetectorMapActivitywithoutlocation::class.java).setup().get()
        val request = shadowOf(live).lastRequestedPermission
        assertEquals(SplashActivityTest.LOCATION.toSet(), request.requestedPermissions.toSet())
        grant()
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        live.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, 0))
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(live.listener))
    }
}
