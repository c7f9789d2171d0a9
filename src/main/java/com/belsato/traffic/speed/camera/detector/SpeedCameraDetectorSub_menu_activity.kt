/*
 * Runs the app's submenu screen. It offers a navigation drawer of actions, four feature buttons
 * that open other activities, and two dialogs that save the speed unit and speed limit to
 * AppPreferences. onCreate builds everything in a fixed order: initViews creates the dialogs and
 * billing processor, initValues fills the dialogs and attaches their listeners, and
 * initClickListeners sends button taps to onClick. A feature tap stores its target in clickType
 * and shows the interstitial if it has loaded; onAdClosed then reads clickType to open that
 * screen. Purchases go through BillingProcessor, and results come back via onActivityResult and
 * billingHandler.
 */
package com.belsato.traffic.speed.camera.detector

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.Toast
import android.widget.ToggleButton

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorForm.SpeedCameraDetectorLocationFormActivty
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorNearByPlaces.SpeedCameraDetectorNearByLocation
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorOfflineMode.SpeedCameraDetectorOfflineSpeedometer
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorPolicies.SpeedCameraDetectorPrivacyPolicy
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorTrafficStatus.SpeedCameraDetectorTrafficStatusActivity
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase.AppPreferences
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorspeedcamera_new.SpeedCameraDetectorSpeedCamera_New
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.navigation.NavigationView

import dialogs.ExitDialogue

/**
 * Silences deprecation warnings for the whole class, covering calls such as
 * resources.getColor(Int).
 */
@Suppress("DEPRECATION")
class SpeedCameraDetectorSub_menu_activity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,View.OnClickListener {
    internal var mGDialogView:com.google.android.gms.ads.AdView? = null
    /**
     * Holds the unit string read from AppPreferences in initValues; it is only compared against
     * "Km/h" and "mi/h" to pre-check a radio button.
     */
    internal var units: String? = null
    /**
     * Created empty in initViews and given its layout and listeners in initValues; the drawer's
     * speedlimits item shows it.
     */
    internal var limitdialog: Dialog? = null
    internal var mUnitsDialog: Dialog? = null
    internal var kmbutton: RadioButton? = null
    internal  var traffic_status_button: ImageView? = null
    internal  var mibutton: RadioButton? = null
    /**
     * Per the formula in the OK listener, mFirstDigit is the hundreds digit, mSecondDigit the tens
     * and mThirdDigit the ones.
     */
    internal var mFirstDigit: NumberPicker? = null
    internal var mSecondDigit: NumberPicker? = null
    internal var mThirdDigit: NumberPicker? = null
    internal var mOkButton: Button? = null
    internal var button: ToggleButton? = null
    internal var savebutton:Button? = null
    /**
     * Assigned at the end of onCreate; onDestroy calls destroy on it without a null check, which
     * lateinit allows once onCreate has reached that point.
     */
    lateinit var facebookBannerAd: com.facebook.ads.AdView
    internal var offline_mode: ImageView? = null
    internal var explore_speed_camera_button: ImageView? = null
    internal var gps_test_button: ImageView? = null
    internal var adRequest: AdRequest? = null
    internal var mGAdview:com.google.android.gms.ads.AdView? = null
    /**
     * Built in initViews with billingHandler. It starts purchases, consumes matching activity
     * results and is released in onDestroy.
     */
    internal var bp: BillingProcessor? = null
    /**
     * Built in initViews; its btn_yes, btn_no and btn_rate views are wired to onClick.
     */
    internal var mExitDialog: Dialog? = null
    var yes: ImageView? = null
    var no: ImageView? = null
    internal var speed_camera_alert_button: ImageView? = null
    internal var drawer: DrawerLayout? = null
    var rate: ImageView? = null
    internal var removeads:ImageView? = null
    internal var dialog: Dialog? = null
    internal var animShake: Animation? = null
    /**
     * Stays null until the first onResume, then is replaced with a fresh instance on every resume.
     */
    private var mInterstitialAd: InterstitialAd? = null

    /**
     * Remembers which feature button was tapped (1 to 4) so onAdClosed can open that screen after
     * the ad; -1 means nothing chosen yet.
     */
    private var clickType = -1


    /**
     * The init calls must run in this order: initValues and initClickListeners dereference the
     * dialogs and views with !! that initViews assigns, so a different order throws
     * NullPointerException.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_menu)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setBackgroundColor(resources.getColor(R.color.toolbar_mainColor))

        initViews()
        initValues()
        initClickListeners()

        // The flag is only checked here, so after a purchase the button stays visible until the
        // activity is recreated; the drawer's removeads item is not affected.
        if (AppPreferences.getsInstance(this).removeAdds) {
            removeads!!.visibility = View.GONE
        }

        drawer = findViewById(R.id.drawer_layout)


        // If drawer setup throws, the exception is only printed, and the navigation listener may
        // not be attached, so drawer items would not respond.
        try {
            val toggle = ActionBarDrawerToggle(
                    this,
                    drawer,
                    toolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close
            )
            drawer!!.addDrawerListener(toggle)
            toggle.syncState()
            val navigationView = findViewById<NavigationView>(R.id.nav_view)
            navigationView.setNavigationItemSelectedListener(this)

        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The banner is created in code and appended to banner_container on each onCreate; loadAd
        // starts an asynchronous load.
        this.facebookBannerAd = com.facebook.ads.AdView(this, getString(R.string.ads_facebook_banner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50)
        val container = findViewById<LinearLayout>(R.id.banner_container)
        container.addView(facebookBannerAd)
        facebookBannerAd.loadAd()
    }

    /**
     * requestWindowFeature is called before setContentView on each dialog because Android requires
     * window features to be requested before content is added.
     */
    private fun initValues() {
        limitdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        limitdialog!!.setContentView(R.layout.speedlimitdialog)
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake)
        mFirstDigit = limitdialog!!.findViewById(R.id.firstDigit)
        mSecondDigit = limitdialog!!.findViewById(R.id.seconddigit)
        mThirdDigit = limitdialog!!.findViewById(R.id.thirddigit)
        mOkButton = limitdialog!!.findViewById(R.id.okbutton)
        limitdialog!!.setCancelable(true)

        // set for speed unit
        mUnitsDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mUnitsDialog!!.setContentView(R.layout.activity_speed_units_dialog)
        this.kmbutton = mUnitsDialog!!.findViewById(R.id.kmh)
        this.mibutton = mUnitsDialog!!.findViewById(R.id.mileh)

        // The preference is read once, so the radio state shows the value at creation; any stored
        // string other than the two known ones leaves both buttons unchecked.
        units = AppPreferences.getsInstance(this).speedUnits

        if (units == "Km/h") {
            kmbutton!!.isChecked = true
        }
        if (units == "mi/h") {
            mibutton!!.isChecked = true
        }

        // Saves Km/h and clears the other button by hand so only one appears checked, then closes
        // the dialog.
        kmbutton!!.setOnClickListener {
            AppPreferences.getsInstance(this).speedUnits = "Km/h"
            Toast.makeText(this@SpeedCameraDetectorSub_menu_activity, "Speed Units saved as Km/h", Toast.LENGTH_SHORT).show()
            mibutton!!.isChecked = false

            try {
                mUnitsDialog!!.dismiss()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Mirror of the Km/h listener, except that dismiss is called outside a try block.
        mibutton!!.setOnClickListener {
            AppPreferences.getsInstance(this@SpeedCameraDetectorSub_menu_activity).speedUnits = "mi/h"
            kmbutton!!.isChecked = false
            Toast.makeText(this@SpeedCameraDetectorSub_menu_activity, "Speed Units saved as mi/h", Toast.LENGTH_SHORT).show()
            mUnitsDialog!!.dismiss()

        }

        // Each picker spans 0 to 9, so the combined value can range from 0 to 999 before the range
        // check in the OK listener.
        mFirstDigit!!.computeScroll()
        mFirstDigit!!.wrapSelectorWheel = true
        mFirstDigit!!.maxValue = 9
        mFirstDigit!!.minValue = 0


        mSecondDigit!!.computeScroll()
        mSecondDigit!!.minValue = 0
        mSecondDigit!!.maxValue = 9

        mThirdDigit!!.computeScroll()
        mThirdDigit!!.minValue = 0
        mThirdDigit!!.maxValue = 9


        mOkButton!!.setOnClickListener {
            // Example: first=1, second=2, third=0 gives 1*100 + 2*10 + 0 = 120.
            val limit = mSecondDigit!!.value * 10 + mFirstDigit!!.value * 100 + mThirdDigit!!.value
            // Only 1 to 240 is accepted. For example, 2,5,0 gives 250 and 0,0,0 gives 0; both are
            // rejected with a toast, and the dialog stays open for another try.
            if (limit < 1 || limit > 240) {
                Toast.makeText(this@SpeedCameraDetectorSub_menu_activity, "Please Choose Valid Speed Limit", Toast.LENGTH_SHORT).show()
            } else {
                try {
                    // The dialog is dismissed only after the write succeeds; if the write throws,
                    // the exception is printed and the dialog stays open.
                    AppPreferences.getsInstance(this@SpeedCameraDetectorSub_menu_activity).setSpeedlimits(limit)


                    Toast.makeText(
                            this@SpeedCameraDetectorSub_menu_activity,
                            "Speed Limit is set at:$limit", Toast.LENGTH_SHORT
                    ).show()
                    limitdialog!!.dismiss()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Looks up the feature buttons in the activity layout and creates the three dialogs. Only the
     * exit dialog gets its layout here; the other two are filled in initValues.
     */
    private fun initViews() {


        speed_camera_alert_button = findViewById(R.id.speed_camera_alert_button)
        explore_speed_camera_button =
                findViewById(R.id.explore_speed_camera_button)
        traffic_status_button = findViewById(R.id.traffic_status_button)
        gps_test_button = findViewById(R.id.gps_test_button)
        offline_mode = findViewById(R.id.offline_activity)
        removeads = findViewById(R.id.removeads_sub)

        limitdialog = Dialog(this)
        mUnitsDialog = Dialog(this)


        // billingHandler is a property initializer, which runs at construction before onCreate, so
        // it is already non-null when passed here.
        bp = BillingProcessor(applicationContext, getString(R.string.licensekeypurchase), billingHandler)
        mExitDialog = Dialog(this)
        mExitDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mExitDialog!!.setContentView(R.layout.custom_dialog)
        yes = mExitDialog!!.findViewById(R.id.btn_yes)
        no = mExitDialog!!.findViewById(R.id.btn_no)
        rate = mExitDialog!!.findViewById(R.id.btn_rate)

    }

    /**
     * Every view here must exist in its layout or the !! throws; each one dispatches to
     * onClick(View) by id.
     */
    private fun initClickListeners() {
        speed_camera_alert_button!!.setOnClickListener(this)
        explore_speed_camera_button!!.setOnClickListener(this)
        traffic_status_button!!.setOnClickListener(this)
        gps_test_button!!.setOnClickListener(this)
        removeads!!.setOnClickListener(this)
        offline_mode!!.setOnClickListener(this)
        yes!!.setOnClickListener(this)
        no!!.setOnClickListener(this)
        rate!!.setOnClickListener(this)
    }

    /**
     * An open drawer is closed first. Otherwise an ExitDialogue is shown as non-cancelable, so
     * neither back nor a tap outside can dismiss it.
     */
    public override fun onBackPressed() {
        try {
            if (drawer!!.isDrawerOpen(GravityCompat.START)) {
                drawer!!.closeDrawer(GravityCompat.START)
            } else {
                val exitDailogue = ExitDialogue(this)
                exitDailogue.setCancelable(false)
                exitDailogue.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    //Navigation Bar Drawer Buttons
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.

        when (item.itemId) {
            // Opens the URI from a string resource with ACTION_VIEW. If no app can handle it,
            // startActivity throws and the catch prints the error.
            R.id.more_app_menu_button -> try {
                val uri = Uri.parse(getString(R.string.more_button_link))
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                startActivity(goToMarket)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.privacy_policy -> try {
                startActivity(
                    Intent(
                        this@SpeedCameraDetectorSub_menu_activity,
                        SpeedCameraDetectorPrivacyPolicy::class.java
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The result of this purchase comes back through onActivityResult to billingHandler.
            R.id.removeads -> {
                try {
                    bp!!.purchase(this, "ads_remove")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.rate_us_menu_button -> try {
                // Uses the store's market scheme built from this app's package name; startActivity
                // throws if no app handles that scheme.
                val uri = Uri.parse("market://details?id=" + applicationContext.packageName)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                startActivity(goToMarket)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Sends a plain-text share with the app name as subject and a store link to this
            // package, through a system chooser.
            R.id.share_menu_button -> try {
                val shareIntent = Intent(android.content.Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(
                        android.content.Intent.EXTRA_SUBJECT,
                        resources.getString(R.string.app_name)
                )

                shareIntent.putExtra(
                        android.content.Intent.EXTRA_TEXT,
                        "Please give it a try! \n\n" + "https://play.google.com/store/apps/details?id="
                                + applicationContext.packageName + " \n\n"
                )
                startActivity(Intent.createChooser(shareIntent, "Choose one"))
            } catch (e: Exception) {
                e.toString()
            }

            // Shows the unit dialog prepared in initValues, with its radio state as it was when
            // the activity was created.
            R.id.speedunits -> try {
                mUnitsDialog!!.show()
            } catch (e: IllegalArgumentException) {
                Log.e("ERROR____DIALOG_____", e.message)
                e.printStackTrace()
            } catch (e: Exception) {
                Log.e("ERROR____DIALOG_____", e.message)
                e.printStackTrace()
            }

            R.id.speedlimits -> try {
                limitdialog!!.show()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The drawer closes after every selection, including ids not matched above, and returning
        // true marks the item as handled.
        try {
            drawer!!.closeDrawer(GravityCompat.START)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * BillingProcessor gets the first chance at each result; only results it does not consume go
     * to the superclass.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!bp!!.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Handles taps on both the exit dialog's buttons and the submenu's feature buttons,
     * dispatching by view id.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_no -> try {
                mExitDialog!!.dismiss()

            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

            // The dialog is dismissed before the store intent starts; startActivity is not wrapped
            // here, so a missing handler would propagate.
            R.id.btn_rate -> {
                val goToMarketDown = Intent(
                        Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + packageName)
                )
                mExitDialog!!.dismiss()
                startActivity(goToMarketDown)
            }
            // finish closes only this activity, not the whole task.
            R.id.btn_yes -> finish()

            // Pattern shared by the four feature buttons: clickType is set first. If an ad is
            // loaded, navigation waits for onAdClosed; otherwise the screen opens at once.
            R.id.speed_camera_alert_button -> {

                clickType = 1
                if (mInterstitialAd!!.isLoaded()) {
                    mInterstitialAd!!.show()
                } else {
                    try {
                        startActivity(
                            Intent(
                                this@SpeedCameraDetectorSub_menu_activity,
                                SpeedCameraDetectorLocationFormActivty::class.java
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // This button opens its screen directly, without an ad and without changing clickType.
            R.id.explore_speed_camera_button -> try {
                startActivity(
                    Intent(
                            this@SpeedCameraDetectorSub_menu_activity,
                            SpeedCameraDetectorSpeedCamera_New::class.java
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // clickType 2 opens SpeedCameraDetectorNearByLocation, here and again in onAdClosed.
            R.id.traffic_status_button -> {
                clickType = 2
                if (mInterstitialAd!!.isLoaded()) {
                    mInterstitialAd!!.show()
                } else {
                    try {
                        startActivity(
                            Intent(
                                this@SpeedCameraDetectorSub_menu_activity,
                                SpeedCameraDetectorNearByLocation::class.java
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // clickType 3 opens SpeedCameraDetectorTrafficStatusActivity, here and again in
            // onAdClosed.
            R.id.gps_test_button -> {
                clickType = 3
                if (mInterstitialAd!!.isLoaded()) {
                    mInterstitialAd!!.show()
                } else {
                    try {
                        startActivity(
                            Intent(
                                this@SpeedCameraDetectorSub_menu_activity,
                                SpeedCameraDetectorTrafficStatusActivity::class.java
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // clickType 4 opens SpeedCameraDetectorOfflineSpeedometer, here and again in
            // onAdClosed.
            R.id.offline_activity -> {
                clickType = 4
                if (mInterstitialAd!!.isLoaded()) {
                    mInterstitialAd!!.show()
                } else {
                    try {
                        startActivity(
                            Intent(
                                this@SpeedCameraDetectorSub_menu_activity,
                                SpeedCameraDetectorOfflineSpeedometer::class.java
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // This purchase takes its product id from a string resource and is not wrapped in try.
            R.id.removeads_sub -> bp!!.purchase(this, getString(R.string.ads_remove_product_id))
        }
    }

    /**
     * Receives callbacks from bp; as a property initializer it exists before onCreate passes it to
     * the BillingProcessor constructor.
     */
    internal var billingHandler: BillingProcessor.IBillingHandler = object : BillingProcessor.IBillingHandler {
        override fun onBillingInitialized() {

        }

        // Stores the removeAdds flag, product id and transaction text. Ads stay until restart
        // because onCreate reads the flag only at creation, and the banner has already been loaded
        // by then.
        override fun onProductPurchased(productId: String, details: TransactionDetails?) {
            AppPreferences.getsInstance(this@SpeedCameraDetectorSub_menu_activity).removeAdds = true
            AppPreferences.getsInstance(this@SpeedCameraDetectorSub_menu_activity).setProductId(productId)
            AppPreferences.getsInstance(this@SpeedCameraDetectorSub_menu_activity).setTransactionDetails(details!!.toString())
            showToast("Restart the Application to remove ads now")
        }

        override fun onPurchaseHistoryRestored() {
        }

        // Maps the numeric response code to a toast; codes not listed here show nothing.
        override fun onBillingError(errorCode: Int, error: Throwable?) {
            // billing response codes
            when (errorCode) {
                0 -> showToast("Successful purchase this item!")
                1 -> showToast("Transaction cancel!")
                2 -> showToast("Network connection is down!")
                3 -> showToast("This version is not supported for purchase this item!")
                4 -> showToast("Transaction cancel!")
                5 -> showToast("Application error!")
                7 -> showToast("This item is already purchase!")
            }
        }
    }

    /**
     * onResume runs after onCreate and on every return to this screen, so a fresh interstitial is
     * requested each time, for example after the user comes back from a feature screen.
     */
    override fun onResume() {
        super.onResume()
        setupInterstitialAd()
    }

    /**
     * Replacing the instance drops any earlier ad and its listener. clickType is a field, so it
     * survives the replacement.
     */
    private fun setupInterstitialAd() {
        try {
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd!!.setAdUnitId(getString(R.string.ads_admob_interstitial_id))
            val adRequest = AdRequest.Builder().build()
            mInterstitialAd!!.loadAd(adRequest)


            // The listener is attached after loadAd, but it only reacts to closing, which can
            // happen only after the ad has been shown.
            mInterstitialAd!!.setAdListener(object : AdListener() {
                override fun onAdClosed() {
                    // Reads clickType when the ad closes. clickType is never reset, so each close
                    // opens the last chosen screen, and -1 opens nothing.
                    if (clickType == 1) {
                        try {
                            startActivity(Intent(this@SpeedCameraDetectorSub_menu_activity, SpeedCameraDetectorLocationFormActivty::class.java))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else if (clickType == 2) {
                        try {
                            startActivity(Intent(this@SpeedCameraDetectorSub_menu_activity, SpeedCameraDetectorNearByLocation::class.java))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else if (clickType == 3) {
                        try {
                            startActivity(Intent(this@SpeedCameraDetectorSub_menu_activity, SpeedCameraDetectorTrafficStatusActivity::class.java))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else if (clickType == 4) {
                        try {
                            startActivity(Intent(this@SpeedCameraDetectorSub_menu_activity, SpeedCameraDetectorOfflineSpeedometer::class.java))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * bp is released only when it was created; the banner is destroyed to free its ad resources.
     */
    public override fun onDestroy() {
        super.onDestroy()


        if (bp != null)
            bp!!.release();
        facebookBannerAd.destroy();
    }

    /**
     * Uses the application context and a long duration, so the message can outlive this activity,
     * as in the restart hint after a purchase.
     */
    private fun showToast(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
    }

}
