/*
 * Shows a destination and speed limit handed over as intent extras, then, on the start-trip tap,
 * sets the location service's static speed limit and opens turn-by-turn navigation in Google Maps.
 * On Android 6.0 and later the trip only starts once overlay permission is granted; otherwise the
 * user is sent to the system overlay settings and the result returns through onActivityResult.
 * When both a location and a speed were chosen, the stored pro-purchase flag decides between
 * launching directly and offering a purchase dialog backed by BillingProcessor. The companion flag
 * status records whether the service was requested, and onResume stops that service each time this
 * screen returns.
 */
package com.belsato.traffic.speed.camera.detector

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase.AppPreferences
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorspeedcamera_new.SpeedCameraDetectorLocationService

class SpeedCameraDetectorDetailConfirmation : AppCompatActivity(), View.OnClickListener {
    internal var locationdetails: TextView? = null
    internal var speeddetails: TextView? = null
    internal var startmytrip: TextView? = null
    internal var myService: SpeedCameraDetectorLocationService? = null
    internal var LocationFormDetail: String? = null
    internal var SpeedFormDetail: String? = null
    internal var mapIntent: Intent? = null
    internal var bp: BillingProcessor? = null
    /**
     * On connection the IBinder is cast to the service's LocalBinder to reach the running service
     * instance, and the shared status flag is raised; a disconnect only lowers the flag.
     */
    private val sc = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder = service as SpeedCameraDetectorLocationService.LocalBinder
            myService = binder.service
            status = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            status = false
        }
    }

    /**
     * Receives BillingProcessor callbacks; initialization and history restore need no action here.
     */
    internal var billingHandler: BillingProcessor.IBillingHandler = object : BillingProcessor.IBillingHandler {
        override fun onProductPurchased(productId: String, details: TransactionDetails?) {
            // Persisting the flag first means the splash screen started next already sees the app
            // as purchased.
            AppPreferences.getsInstance(this@SpeedCameraDetectorDetailConfirmation).speedometerPurchase = true
            Toast.makeText(this@SpeedCameraDetectorDetailConfirmation, "Application Purchased. Restarting the app", Toast.LENGTH_SHORT).show()
            startActivity(Intent(this@SpeedCameraDetectorDetailConfirmation, SpeedCameraDetectorSplashActivity::class.java))
            finish()
        }

        override fun onBillingError(errorCode: Int, error: Throwable?) {
            // Error codes map to toasts; any code not listed, such as 6, shows nothing.
            when (errorCode) {
                0 -> showToast("Successful purchase this item!")
                1 -> showToast("Transaction cancel!")
                2 -> showToast("Network connection is down!")
                3 -> showToast("This version is not supported for purchase this item!")
                4 -> showToast("Transaction cancel!")
                5-> showToast("Application error!")
                7 -> showToast("This item is already purchase!")
            }
        }

        override fun onBillingInitialized() {

        }

        override fun onPurchaseHistoryRestored() {

        }
    }

    /**
     * Starts the location service rather than binding to it, and marks status true at once without
     * waiting for a connection callback.
     */
    internal fun bindService() {

        startService(Intent(this@SpeedCameraDetectorDetailConfirmation, SpeedCameraDetectorLocationService::class.java))

        status = true
    }

    /**
     * Calls the Context overload with sc; if that connection was never bound the platform throws
     * IllegalArgumentException, which is caught here, leaving status unchanged.
     */
    internal fun unbindService() {
        try {
            unbindService(sc)
            status = false
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo)
        // Keeps the display awake while this screen is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Views must exist before the extras below are appended into them.
        initViews()
        initializeClickListeners()
        // A missing extra throws, so the activity cannot be created without both the Location and
        // SpeedLimit keys.
        if (!(intent.hasExtra(Location))) {
            throw IllegalArgumentException("Some Error Occurred : "+Location+" not found")
        }
        LocationFormDetail = intent.getStringExtra(Location)

        // append keeps any text the layout already put in the view and adds the chosen location
        // after it.
        locationdetails!!.append(LocationFormDetail)
        if (!(intent.hasExtra(SpeedLimit))) {
            throw IllegalArgumentException("Some Error Occurred : "+SpeedLimit)
        }
        SpeedFormDetail = intent.getStringExtra(SpeedLimit)
        speeddetails!!.append(SpeedFormDetail)
    }

    private fun initViews() {
        locationdetails = findViewById(R.id.locationDetailText)
        speeddetails = findViewById(R.id.speeddetailtext)
        startmytrip = findViewById(R.id.starttripbutton)
        // Built with the application context and the license key resource; purchase results arrive
        // in billingHandler and, via onActivityResult, through handleActivityResult.
        bp = BillingProcessor(applicationContext, getString(R.string.licensekeypurchase), billingHandler)
    }

    private fun initializeClickListeners() {
        startmytrip!!.setOnClickListener(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.starttripbutton -> {
                // The literal "No Speed Selected" is a sentinel for no choice; otherwise the text
                // must be a plain integer, e.g. "60" gives 60, while "60 km/h" throws and the
                // service keeps whatever limit it had.
                if (SpeedFormDetail != "No Speed Selected") {
                    try {
                        SpeedCameraDetectorLocationService.speedlimit = Integer.parseInt(SpeedFormDetail.toString())
                    } catch (numberFormatException: NumberFormatException) {
                        numberFormatException.printStackTrace()
                    }

                } else {
                    // No speed chosen is recorded as a limit of 0.
                    SpeedCameraDetectorLocationService.speedlimit = 0
                }

                // The location text is inserted as it stands, e.g. "Paris" yields
                // google.navigation:q=Paris.
                val gmmIntentUri = Uri.parse("google.navigation:q=" + LocationFormDetail)
                mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                // Restricting the intent to the Maps package means startActivity throws
                // ActivityNotFoundException when Maps is absent; each launch below catches it.
                mapIntent!!.setPackage("com.google.android.apps.maps")
                // Overlay permission is a runtime setting only from API 23, so only this branch
                // checks it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this@SpeedCameraDetectorDetailConfirmation)) {
                        // If either sentinel is still set, the purchase flag is not consulted and
                        // the trip starts directly in the else branch.
                        if (LocationFormDetail != "No Location Selected" && SpeedFormDetail != "No Speed Selected") {
                            if (AppPreferences.getsInstance(this@SpeedCameraDetectorDetailConfirmation).speedometerPurchase) {
                                try {
                                    bindService()
                                    startActivity(mapIntent)
                                } catch (activityNotFoundException: ActivityNotFoundException) {
                                    activityNotFoundException.printStackTrace()
                                }

                            } else {
                                // Non-purchasers choose between buying the pro item and continuing
                                // with the free version, which starts the service and Maps just as
                                // a purchase would.
                                AlertDialog.Builder(this@SpeedCameraDetectorDetailConfirmation)
                                        .setMessage("Do you want to Purchase the Pro version of this application")
                                        .setPositiveButton("I want to purchase") { dialog, which ->
                                            try {
                                                bp!!.purchase(this@SpeedCameraDetectorDetailConfirmation,
                                                        getString(R.string.speedometer_purchase_product_id))
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                        .setNegativeButton("Let me use Free Version") { dialog, which ->
                                            try {
                                                bindService()
                                                startActivity(mapIntent)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                        .show()
                            }
                        } else {
                            try {
                                bindService()
                                startActivity(mapIntent)
                            } catch (activityNotFoundException: ActivityNotFoundException) {
                                activityNotFoundException.printStackTrace()
                            }

                        }
                    } else {
                        // The tap ends here; after the settings screen returns, onActivityResult
                        // starts the service but does not open Maps.
                        checkDrawOverlayPermission()
                    }
                } else {
                    // Below API 23 the sentinels are not checked, so the purchase flag alone
                    // chooses the path even when nothing was selected.
                    if (AppPreferences.getsInstance(this@SpeedCameraDetectorDetailConfirmation).speedometerPurchase) {
                        // Here the service start sits outside the try, so only the Maps launch is
                        // guarded.
                        bindService()
                        try {
                            startActivity(mapIntent)
                        } catch (activityNotFoundException: ActivityNotFoundException) {
                            activityNotFoundException.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        AlertDialog.Builder(this@SpeedCameraDetectorDetailConfirmation)
                                .setMessage("Do you want to Purchase the Pro version of this application")
                                .setPositiveButton("I want to purchase") { dialog, which ->
                                    try {
                                        bp!!.purchase(this@SpeedCameraDetectorDetailConfirmation,
                                                getString(R.string.speedometer_purchase_product_id))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                .setNegativeButton("Let me use Free Version") { dialog, which ->
                                    try {
                                        bindService()
                                        startActivity(mapIntent)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                .show()
                    }
                }
            }
        }
    }

    /**
     * Opens this package's overlay settings page with REQUEST_CODE so the outcome is handled in
     * onActivityResult; the dialog has no negative button.
     */
    fun checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // check if we already  have permission to draw over other apps
            if (!Settings.canDrawOverlays(this@SpeedCameraDetectorDetailConfirmation)) {
                // if not, offer to open the overlay permission settings
                AlertDialog.Builder(this@SpeedCameraDetectorDetailConfirmation).setMessage(R.string.system_over_permission_information)
                        .setPositiveButton("Take me there", DialogInterface.OnClickListener { dialog, which ->
                            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + packageName))
                            startActivityForResult(intent, REQUEST_CODE)
                        })
                        .show()
            }
        }
    }

    /**
     * Releases the connection and the billing processor; unbind failures are printed and do not
     * stop the release.
     */
    public override fun onDestroy() {
        super.onDestroy()
        try {
            unbindService()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (bp != null) {
            bp!!.release()
        }

    }

    public override fun onResume() {
        // Runs before super.onResume on every return to this screen, including the first one, so a
        // trip's service stops when the user comes back from Maps.
        stopService(Intent(this@SpeedCameraDetectorDetailConfirmation, SpeedCameraDetectorLocationService::class.java))
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the overlay-settings request is handled here; granted permission starts the
        // service, while refusal offers a retry or a jump to the sub-menu activity.
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this@SpeedCameraDetectorDetailConfirmation)) {
                    bindService()
                } else {
                    AlertDialog.Builder(this@SpeedCameraDetectorDetailConfirmation).setMessage(R.string.alertdialogpermissionoverlaycontent)
                            .setPositiveButton("Try Again", DialogInterface.OnClickListener { dialog, which -> checkDrawOverlayPermission() })
                            .setNegativeButton(R.string.permissiondeniedtext, DialogInterface.OnClickListener { dialog, which -> startActivity(Intent(this@SpeedCameraDetectorDetailConfirmation, SpeedCameraDetectorSub_menu_activity::class.java)) })
                            .show()
                }
            }
        }
        // Every result, including the overlay one, is also offered to the billing processor, which
        // returns true when it consumed the result; bp must already be set by initViews.
        if (!bp!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun showToast(message: String) = Toast.makeText(this,message,Toast.LENGTH_SHORT).show()

    override fun onPause() {
        super.onPause()
    }

    /**
     * Location and SpeedLimit are the extra keys callers must supply; REQUEST_CODE tags the
     * overlay-settings request.
     */
    companion object {
        val Location = "Location"
        val SpeedLimit = "SpeedLimit"
        /**
         * Shared across all instances of this activity; set true when the service start is
         * requested or connected, false on unbind or disconnect.
         */
        internal var status = false
        val REQUEST_CODE = 10101
    }
}
