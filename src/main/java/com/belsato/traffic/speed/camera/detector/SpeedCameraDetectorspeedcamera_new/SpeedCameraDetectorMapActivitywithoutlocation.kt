/*
 * Shows a Google map and tracks the device position from two sources: SmartLocation, which gives a
 * single fix in onCreate and continuous fixes once the map is ready, and a LocationManager network
 * listener registered once a location permission is held. Each of these fixes writes the
 * companion-object latitude and longitude, which are static and readable from anywhere in the
 * process. The continuous callback also dereferences the companion mGoogleMap, so it depends on
 * onMapReady having stored it first. onDestroy stops SmartLocation before nulling that map so no
 * later fix reaches it.
 */
package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorspeedcamera_new

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import com.facebook.ads.AdView
import com.belsato.traffic.speed.camera.detector.R
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase.AppPreferences
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import io.nlopez.smartlocation.SmartLocation
import io.nlopez.smartlocation.location.config.LocationAccuracy
import io.nlopez.smartlocation.location.config.LocationParams

class SpeedCameraDetectorMapActivitywithoutlocation : AppCompatActivity(), OnMapReadyCallback, View.OnClickListener {


    internal var latlong: LatLng? = null
    internal var positionmarker: Marker? = null
    internal var dialog_new: Dialog? = null
    internal var mfAdview: AdView? = null
    internal var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_activitywithoutlocation)
        initViews()
        OnClickListeners()
        // Keeps the display awake for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AppPreferences.getsInstance(this).removeAdds
        // Both catch blocks only print the stack trace, so a failure here leaves onCreate running
        // but may leave the map or the first fix missing.
        try {
            setUpLocation()
            // If R.id.map is not a SupportMapFragment the cast throws, the catch below absorbs it,
            // and onMapReady never runs.
            val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            // The map is delivered later through onMapReady, so mGoogleMap is still null when this
            // call returns.
            mapFragment.getMapAsync(this)
            // High accuracy with no distance threshold and a 1000 ms interval; oneFix stops after
            // delivering one location.
            val params = LocationParams.Builder()
                    .setAccuracy(LocationAccuracy.HIGH)
                    .setDistance(0f)
                    .setInterval(1000)
            // The single fix seeds latlong and the shared coordinates before the continuous
            // updates begin in onMapReady.
            SmartLocation.with(this)
                    .location()
                    .oneFix()
                    .config(params.build())
                    .start { location ->
                        latitude = location.latitude
                        longitude = location.longitude
                        latlong = LatLng(location.latitude,
                                location.longitude)
                    }

        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onMapReady(googleMap: GoogleMap?) {
        mGoogleMap = googleMap
        // An interval of 0 asks for fixes as often as the provider can supply them.
        val params = LocationParams.Builder()
                .setAccuracy(LocationAccuracy.HIGH)
                .setDistance(0f)
                .setInterval(0)


        // These updates keep running until SmartLocation is stopped in onDestroy.
        SmartLocation.with(this)
                .location()
                .continuous()
                .config(params.build())
                .start { location ->
                    latlong = LatLng(location.latitude,
                            location.longitude)
                    val mSourceMarkerOptions = MarkerOptions()
                    // Zoom level 15 is applied on every fix, which resets any zoom the user has
                    // chosen.
                    val mCameraUpdate = CameraUpdateFactory.newLatLngZoom(latlong, 15f)
                    mGoogleMap!!.animateCamera(mCameraUpdate)
                    mGoogleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                    // latlong was assigned at the top of this same callback, so the !! does not
                    // throw here.
                    mSourceMarkerOptions.position(latlong!!).icon(BitmapDescriptorFactory.fromResource(R.drawable.mappointer))
                    // Each fix adds another marker, and earlier ones stay on the map until clear()
                    // runs below.
                    mGoogleMap!!.addMarker(mSourceMarkerOptions)


                    latitude = location.latitude
                    longitude = location.longitude
                    if (positionmarker == null) {

                        if (googleMap != null) {
                            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude,
                                    location.longitude), 15f)
                            googleMap.moveCamera(cameraUpdate)
                            val markerOptions = MarkerOptions()
                                    .position(LatLng(location.latitude, location.longitude))
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.mappointer))
                                    .title("")
                            googleMap.uiSettings.isMyLocationButtonEnabled = true
                            googleMap.uiSettings.isZoomControlsEnabled = true
                            // clear() removes every marker, including the one added above, so only
                            // the marker added on the next line remains.
                            googleMap.clear()
                            googleMap.addMarker(markerOptions)
                        }
                        mGoogleMap!!.animateCamera(CameraUpdateFactory
                                .newLatLng(LatLng(location.latitude, location.longitude)))
                        // A bottom padding of 100 px moves the map's controls and its camera
                        // centre up by that much.
                        mGoogleMap!!.setPadding(0, 0, 0, 100)
                    }
                }
    }

    /**
     * The request code is not checked, so a result for either code re-runs setUpLocation; for
     * example [GRANTED, DENIED] registers the listener, while an empty result from a cancelled
     * dialog does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) setUpLocation()
    }

    /**
     * SmartLocation is stopped before mGoogleMap is set to null, so no continuous fix can
     * dereference a null map.
     */
    override fun onDestroy() {
        SmartLocation.with(this).location().stop()
        (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(listener)
        mGoogleMap = null
        super.onDestroy()
    }

    private fun setUpLocation() {


        // A new request is made only when neither fine nor coarse is granted. The early return
        // skips registering the network listener until a permission result grants one of them.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Two requests for the same pair of permissions go out, with PERMISION_CODE and then
            // REQUEST_LOCATION, and each result reaches onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), PERMISION_CODE)
            requesPermissions()

            return
        }
        // Get LocationManager object from System Service LOCATION_SERVICE
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Listen for network location updates

        if (locationManager != null) {
            // If the network provider is off, no listener is registered, and the coordinates come
            // from SmartLocation alone.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Updates arrive no more than every 2000 ms and only after at least 100 m of
                // movement.
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        2000,
                        100f, listener)

            }
        }


    }

    /**
     * The listener only copies coordinates into the companion object and does not touch the map;
     * its provider callbacks do nothing.
     */
    internal var listener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            try {
                try {
                    longitude = location.longitude
                    latitude = location.latitude

                } catch (e: IndexOutOfBoundsException) {
                    e.stackTrace
                }

            } catch (e: NullPointerException) {
                e.message
            }

        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

        }

        override fun onProviderEnabled(provider: String) {

        }

        override fun onProviderDisabled(provider: String) {

        }
    }


    private fun requesPermissions() {
        // Asks again for fine and coarse location, using the REQUEST_LOCATION code.
        ActivityCompat.requestPermissions(this, locationPermissions, REQUEST_LOCATION)
    }

    internal var locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)


    /**
     * Moves the marker in a straight line from its current position to the given location over 500
     * ms, one step about every 16 ms; at 250 ms, t is 0.5 and the marker sits halfway. Handler()
     * attaches to the calling thread's Looper, so this must be called on a thread that has one,
     * such as the main thread.
     */
    fun animateMarker(marker: Marker, location: Location) {
        val handler = Handler()
        val start = SystemClock.uptimeMillis()
        val startLatLng = marker.position
        val startRotation = marker.rotation.toDouble()
        val duration: Long = 500

        val interpolator = LinearInterpolator()

        handler.post(object : Runnable {
            override fun run() {
                val elapsed = SystemClock.uptimeMillis() - start
                // Clamping to 1 makes the last frame land exactly on the target and ends the loop.
                val t = interpolator.getInterpolation(minOf(1f, elapsed.toFloat() / duration))

                val lng = t * location.longitude + (1 - t) * startLatLng.longitude
                val lat = t * location.latitude + (1 - t) * startLatLng.latitude
                // Bearing and the marker's rotation are both in degrees; the rotation turns the
                // short way, so 350 to 10 turns 20 degrees through north.
                val rotation = (startRotation + t * (((location.bearing - startRotation) % 360 + 540) % 360 - 180)).toFloat()
                // For 350 to 10, (10 - 350) % 360 is -340, plus 540 gives 200, mod 360 stays 200,
                // and minus 180 leaves 20, so the rotation runs from 350 to 370.
                marker.position = LatLng(lat, lng)
                marker.rotation = rotation
                // Once t reaches 1 the runnable is not posted again, which ends the animation.
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16)
                }
            }
        })
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Only the adsimage view is handled, and the safe call does nothing while dialog_new
            // is null.
            R.id.adsimage ->

                dialog_new?.show()

        }
    }


    private fun OnClickListeners() {

    }

    private fun initViews() {

    }

    companion object {
        /**
         * Set in onMapReady and cleared in onDestroy.
         */
        var mGoogleMap: GoogleMap? = null
        /**
         * Written by every location source in this class; the value stays 0.0 until the first fix
         * arrives and is kept after this activity is destroyed.
         */
        var longitude: Double = 0.0
        var latitude: Double = 0.0
        /**
         * onRequestPermissionsResult treats both request codes the same.
         */
        private var PERMISION_CODE = 22
        private var REQUEST_LOCATION = 1

    }

}
