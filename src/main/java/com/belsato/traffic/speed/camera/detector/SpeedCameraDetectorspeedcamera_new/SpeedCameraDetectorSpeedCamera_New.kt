/*
 * Shows a web page map of speed cameras around the device's last known location in a full-screen
 * activity, with a banner ad and an interstitial ad on leaving. onCreate sets up the window, ads,
 * toolbar and WebView, checks location permission through initMapIfNecessary, and schedules
 * AutoFindLocation one second later on the main thread. initMapIfNecessary either fetches the last
 * location into latitudemyloc and longitudemyloc or requests permissions, and
 * onRequestPermissionsResult calls it again once all are granted. AutoFindLocation builds an HTML
 * page holding those coordinates and loads it only when checkConnectivity reports a network.
 * mCenterLocation records that a load happened, so a later location result reloads the map.
 */
package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorspeedcamera_new

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.belsato.traffic.speed.camera.detector.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener

import java.util.Timer
import java.util.TimerTask

/**
 * Acts as its own click listener, though onClick handles only the adsimage id; the toolbar arrow
 * uses a separate listener that goes through onBackPressed.
 */
class SpeedCameraDetectorSpeedCamera_New : AppCompatActivity(), View.OnClickListener {
    internal var dialog_new: Dialog? = null
    internal var webView: WebView? = null
    internal var mAdview: com.google.android.gms.ads.AdView? = null
    /**
     * Created in onCreate and destroyed in onDestroy; as a lateinit, reading it before onCreate
     * assigns it throws.
     */
    lateinit var facebookadview: AdView
    /**
     * Loaded once in onCreate; onBackPressed shows it only if loading has finished by then.
     */
    lateinit var facebookInterstitialAd: InterstitialAd
    internal var adRequest: AdRequest? = null
    /**
     * Holds the delayed first map load; once onDestroy cancels it, it cannot schedule again, and a
     * new activity instance gets a new Timer.
     */
    internal var timer = Timer()
    internal var waitingForLatLong = Handler()
    internal var RunableWaitForLatLong: Runnable = Runnable {}
    private var dialog: Dialog? = null
    private var enable = false
    internal var toolbar: Toolbar? = null

    /**
     * Created in initMapIfNecessary just before any location request.
     */
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Null until AutoFindLocation loads a page; a non-null value tells the location callback that
     * the map must be reloaded at the new position.
     */
    protected var mCenterLocation: LatLng? = null
    /**
     * Filled by the last-location callback; these two are the coordinates AutoFindLocation writes
     * into the page.
     */
    internal var latitudemyloc: Double = 0.0
    internal var longitudemyloc: Double = 0.0
    internal var lat: Double = 0.0
    internal var lon: Double = 0.0


    /**
     * Cancelling the timer discards the first map load if it is still waiting, so it does not
     * start after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        facebookadview.destroy()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window flags and requestFeature come before setContentView, because a window feature
        // cannot be requested once content has been added.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        super.onCreate(savedInstanceState)
        setContentView(R.layout.speed_cameranew)
        facebookadview = AdView(this, getString(R.string.ads_facebook_banner_id), AdSize.BANNER_HEIGHT_50)
        findViewById<LinearLayout>(R.id.banner_container).addView(facebookadview)
        facebookadview.loadAd()
        facebookInterstitialAd = InterstitialAd(this, getString(R.string.ads_facebook_interstitial_id))
        facebookInterstitialAd.loadAd()

        // initViews must run first: initMapIfNecessary dereferences webView with !!, and
        // setSupportActionBar below needs toolbar.
        initViews()
        OnClickListeners()
        initMapIfNecessary()
        // Created on the main thread, so its posts run on the main looper.
        val handler = Handler()
        // Load the map once, one second after start, on the main thread
        timer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's background thread, so the map load is posted back
                // to the main thread, where the WebView must be used. Location results that have
                // not arrived by then leave the coordinates at 0.0 until they reload the map.
                handler.post {
                    AutoFindLocation()
                }
            }
        }, 1000)
        // supportActionBar is non-null only after this call, which is why the !! reads follow it;
        // the arrow is routed to onBackPressed so it passes the same interstitial check as the
        // back key.
        setSupportActionBar(toolbar)
        toolbar!!.setTitleTextColor(resources.getColor(android.R.color.white))
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar!!.setNavigationOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()

            }
        })

        // A loading dialog that back presses and outside touches cannot dismiss, so only code can
        // close it.
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.loading_dialog)
        dialog!!.setTitle(resources.getString(R.string.wait))
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)


    }


    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        webView = findViewById(R.id.map)
    }

    /**
     * With an interstitial loaded, the back press only shows the ad and the activity finishes when
     * the ad is dismissed; without one, normal back handling closes the activity. The listener is
     * replaced on every back press.
     */
    override fun onBackPressed() {

        if (facebookInterstitialAd.isAdLoaded) {
            facebookInterstitialAd.show()
        } else {
            super.onBackPressed()
        }
        facebookInterstitialAd.setAdListener( object: InterstitialAdListener  {
            override fun onInterstitialDisplayed(ad:Ad) {
            }

            override fun onInterstitialDismissed(ad:Ad) {

                this@SpeedCameraDetectorSpeedCamera_New.finish()
            }

            override fun onError(ad:Ad, adError:com.facebook.ads.AdError) {

            }

            override fun onAdLoaded(ad:com. facebook. ads. Ad) {

            }

            override fun onAdClicked(ad:Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {

            }

        })

    }







    override fun onPause() {
        super.onPause()
        waitingForLatLong.removeCallbacks(RunableWaitForLatLong)
    }

    /**
     * Both fine and coarse location must be granted, or a permission request is made instead of a
     * location lookup; the WebView settings are applied on every call, including the repeat call
     * after permission is granted.
     */
    protected fun initMapIfNecessary() {

        hasPermission = ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED

        lat = 23.121304
        lon = 53.693323
        webView!!.getSettings().setJavaScriptEnabled(true)
        webView!!.getSettings().setLoadWithOverviewMode(true)
        webView!!.setWebViewClient(WebViewClient())
        webView!!.setBackgroundColor(Color.TRANSPARENT)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Passing the activity scopes the success listener to it, so it is dropped when the
        // activity stops. Example: a result at 0.5 s finds mCenterLocation null and the 1 s timer
        // load uses it; a result at 3 s finds it set and reloads.
        if (hasPermission == true) {
            mFusedLocationClient!!.getLastLocation()
                .addOnSuccessListener(this, object :OnSuccessListener<Location> {
                    override fun onSuccess(location:Location?) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            // Logic to handle location object
                            latitudemyloc = location.getLatitude()
                            longitudemyloc = location.getLongitude()
                            // A map already loaded without it is loaded again at this location.
                            if (mCenterLocation != null) AutoFindLocation()
                        }
                    }
                } )
        } else {
            // Request location permissions
            ActivityCompat.requestPermissions(
                this, arrayOf<String>(
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                ),
                LOCATION_PERMISSION_REQUEST_CODE
            )
        }

    }

    /**
     * Repeats the setup only when every permission in a non-empty result is granted; an empty
     * result, which comes from an interrupted request, or any denial leaves the coordinates at
     * 0.0. If the timer already loaded the map while the prompt was open, the new location result
     * reloads it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            initMapIfNecessary()
        }
    }

    /**
     * Rewritten by each initMapIfNecessary call from the current permission state.
     */
    internal var hasPermission = false
    /**
     * Each call rebuilds the whole page from the current latitudemyloc and longitudemyloc, so a
     * reload moves the map; the coordinates go in as JavaScript string values beside a fixed zoom
     * of 15 and a 720px square size.
     */
    fun AutoFindLocation() {

        if (checkConnectivity() == 1) {
            mCenterLocation = LatLng(latitudemyloc, longitudemyloc)
            val html = ("<!DOCTYPE html>\n"
                    + "<html>\n"
                    + "<body>\n"
                    + "\n"
                    + "<script type=\"text/javascript\">\n"
                    + "<!--\n"
                    + "var scLng ='" + longitudemyloc + "';\n"
                    + "var scLat ='" + latitudemyloc + "';\n"
                    + "var scZoom = '15';\n"
                    + "var scWidth = '720px';\n"
                    + "var scHeight = '720px';\n"
                    + "//-->\n"
                    + "</script>\n"
                    + "<script type=\"text/javascript\" src=\"https://map.scdb.info/speedcameramap/include/\">\n"
                    + "</script>\n"
                    + "</body>\n"
                    + "</html>\n")
            Log.d("url", html)

            // With a null encoding the data is not decoded as base64.
            webView!!.loadData(html, "text/html", null)
            // This client replaces the plain one from initMapIfNecessary and toggles the
            // loadingbar view around each page load; every call installs a fresh one.
            webView!!.setWebViewClient(object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    val progressBar = findViewById<View>(R.id.loadingbar)
                    progressBar.visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    val progressBar = findViewById<View>(R.id.loadingbar)
                    progressBar.visibility = View.GONE

                }
            })
        } else {
            // mCenterLocation stays as it was here, so after an offline first attempt it remains
            // null and a later location result does not reload the map.
            Toast.makeText(
                this,
                "Lat/Lng= " + latitudemyloc + longitudemyloc + " Check your Internet connection",
                Toast.LENGTH_LONG
            ).show()
        }

    }

    /**
     * Returns 1 only when an active network exists and reports itself both connected and
     * available, and 0 in every other case, including no active network.
     */
    private fun checkConnectivity(): Int {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo


        if (info != null) {
            if (info.isConnected && info.isAvailable) {
                return 1
            } else {
                return 0
            }
        } else {
            return 0
        }

    }

    /**
     * Only the adsimage view is handled, and its dialog opens only when dialog_new has been set.
     */
    override fun onClick(v: View) {
        when (v.id) {

            R.id.adsimage -> try {
                if (dialog_new != null)
                    dialog_new!!.show()
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
            }

        }
    }

    private fun OnClickListeners() {

    }

    protected val initialMapZoomLevel: Float
        protected get() =// Initial zoom level of the map.
            12.0f

    companion object {

        private val TAG = "MainActivity"
        private val PERMISSION_CODE = 112

        internal var status = false

        /**
         * Request code passed to requestPermissions; onRequestPermissionsResult compares against
         * this same value.
         */
        private var LOCATION_PERMISSION_REQUEST_CODE = 1
    }
}
