/*
 * Shows a Google map with live traffic, zoom controls and a marker at the device's last known
 * location, plus a Facebook banner ad. onCreate builds the ad and a location API client, and
 * onStart connects that client. Once connected, the map fragment is asked for its map, and
 * onMapReady stores it and places the location marker. A denied-then-granted permission re-enters
 * the location step through onRequestPermissionsResult. onStop disconnects the client, so each
 * later start repeats the connect-and-load path.
 */
package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorTrafficStatus

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.belsato.traffic.speed.camera.detector.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class SpeedCameraDetectorTrafficStatusActivity : AppCompatActivity(), OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    
    /**
     * Set only in onMapReady, so any read before the map arrives throws for an uninitialized
     * lateinit property.
     */
    lateinit var mMap: GoogleMap
    lateinit var googleApiClient: GoogleApiClient
    lateinit var facebookBannerAd: com.facebook.ads.AdView
    lateinit var menu: Menu
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    companion object {
        /**
         * Tags the location permission request so onRequestPermissionsResult can tell its answer
         * apart from others.
         */
        private var LOCATION_REQUEST_CODE = 101
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.map_types, menu)
        this.menu = menu
        // Only the check mark is set here; the map type itself is left untouched.
        menu.getItem(0).isChecked = true
        return true
    }

    /**
     * mMap is assigned only in onMapReady; a pick before then changes nothing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!this::mMap.isInitialized) return super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.normal -> {
                mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                item.isChecked = true
            }
            R.id.sattelite -> {
                mMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
                item.isChecked = true
            }
            R.id.terrain -> {
                mMap.mapType = GoogleMap.MAP_TYPE_TERRAIN
                item.isChecked = true
            }
            R.id.hybrid -> {
                mMap.mapType = GoogleMap.MAP_TYPE_HYBRID
                item.isChecked = true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    
    override fun onStart() {
        super.onStart()
        // Connecting here is what starts map loading, since getMapAsync is only called from
        // onConnected.
        googleApiClient.connect()
    }

    override fun onBackPressed() {
        try {
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    
    override fun onStop() {
        super.onStop()
        // Paired with the connect in onStart; the next onStart reconnects and loads the map again.
        googleApiClient.disconnect()
    }

    /**
     * Each reconnect after onStop calls getMapAsync again, so this can run more than once; the
     * location step clears the old marker first.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        try {
            // Errors in the location step are printed and swallowed so traffic and zoom controls
            // below are still turned on.
            checkLocationandAddToMap()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //Adding traffic view to the map
        googleMap.isTrafficEnabled = true
        //add zoom control to the map
        val uiSettings = googleMap.uiSettings
        uiSettings.isZoomControlsEnabled = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        if (requestCode == LOCATION_REQUEST_CODE) {
            // An empty results array means the request was interrupted; only index 0 is read
            // because only one permission was requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationandAddToMap()
            } else {
                Toast.makeText(this, "Location Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Either fine or coarse permission lets it continue, but a refusal requests fine permission
     * only and returns, with the answer arriving in onRequestPermissionsResult. A null last
     * location also returns and leaves the map as it was; otherwise the map is cleared, one marker
     * is placed, and the camera is animated there at zoom 17.
     */
    private fun checkLocationandAddToMap() {
        //before loading the map location it is required to check for permissions
        if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_REQUEST_CODE);
            return
        }
        //next we are fetching the last location using fusedLocationProviderAPI
        var currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        //no location is known yet
        if (currentLocation == null) {
            return
        }
        //add a marker with the last known location to the map.
        mMap.clear()
        mMap.addMarker(MarkerOptions().position(LatLng(currentLocation.latitude, currentLocation.longitude)).title("You are Here"));
        //move the camera to our last known location
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(currentLocation.latitude, currentLocation.longitude), 17f))
    }

    /**
     * Nothing is done on suspension; the map stays as last drawn.
     */
    override fun onConnectionSuspended(i: Int) {
    }

    override fun onConnected(bundle: Bundle?) {
        // The nullable cast followed by !! throws if the layout has no fragment with this id.
        var supportMapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        supportMapFragment!!.getMapAsync(this)
    }

    /**
     * With no handling here, a failed connection means getMapAsync is never called and the map
     * never loads.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traffic_status)

        // The banner is created with the id from resources, added to the layout's container, then
        // loaded.
        facebookBannerAd = AdView(this, getString(R.string.ads_facebook_banner_id), AdSize.BANNER_HEIGHT_50)
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(facebookBannerAd)
        facebookBannerAd.loadAd()


       
        // Built here but not connected; connection happens in onStart, which the lifecycle always
        // runs after onCreate.
        googleApiClient = GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    }

    fun toast(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy()
        }
    }


}
