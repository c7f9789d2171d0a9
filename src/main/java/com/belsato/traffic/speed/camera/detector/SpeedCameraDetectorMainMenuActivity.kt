/*
 * Runs the app's main menu screen: onCreate inflates the layout, initViews looks up the five menu
 * buttons and builds an exit dialog with three buttons of its own, and initClickListeners
 * registers this activity as the listener for all eight buttons. A single onClick tells the taps
 * apart by view id and opens the store listing, a share chooser, a link from resources, the
 * privacy policy screen or the sub-menu. initViews must run before initClickListeners, because the
 * listeners are set through force-unwrapped fields that are null until initViews fills them.
 * Pressing back leaves for the exit screen instead of closing normally.
 */
package com.belsato.traffic.speed.camera.detector

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.facebook.ads.AdView
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorExitActivity.SpeedCameraDetectorExitActivity
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorPolicies.SpeedCameraDetectorPrivacyPolicy

class SpeedCameraDetectorMainMenuActivity : AppCompatActivity(), View.OnClickListener {

    internal var more_button: ImageView? = null
    internal var share_button: ImageView? = null
    internal var route_button: ImageView? = null
    internal var startImage: ImageView? = null
    internal var rate_us: ImageView? = null
    /**
     * Built in initViews; its yes, no and rate buttons report to the same onClick as the menu
     * buttons.
     */
    internal var mExitDialog: Dialog? = null
    var yes: ImageView? = null
    var no: ImageView? = null
    var rate: ImageView? = null
    lateinit var facebookadview:AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_main_menu)


        // Swapping these two calls would make initClickListeners hit null fields and throw a
        // NullPointerException from the !! operators.
        initViews()
        initClickListeners()
    }




    private fun initViews() {
        rate_us = findViewById(R.id.rate_us)
        more_button = findViewById(R.id.more_button)
        share_button = findViewById(R.id.share_button)
        route_button = findViewById(R.id.route_button)
        startImage = findViewById(R.id.start_button)


        mExitDialog = Dialog(this)
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        mExitDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mExitDialog!!.setContentView(R.layout.custom_dialog)

        // These ids are looked up in the dialog's own content, so they have to exist in
        // custom_dialog and not in the activity layout.
        yes = mExitDialog!!.findViewById(R.id.btn_yes)
        no = mExitDialog!!.findViewById(R.id.btn_no)
        rate = mExitDialog!!.findViewById(R.id.btn_rate)

    }




    private fun initClickListeners() {
        rate_us!!.setOnClickListener(this)
        more_button!!.setOnClickListener(this)
        share_button!!.setOnClickListener(this)
        route_button!!.setOnClickListener(this)
        startImage!!.setOnClickListener(this)
        yes!!.setOnClickListener(this)
        no!!.setOnClickListener(this)
        rate!!.setOnClickListener(this)
    }



    /**
     * Opens the exit activity with the extra "activity" set to "main", then finishes this one so
     * the menu does not stay on the back stack.
     */
    override fun onBackPressed() {
        val intent = Intent(this,
                SpeedCameraDetectorExitActivity::class.java)


        intent.putExtra("activity", "main")
        startActivity(intent)
        finish()

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.rate_us -> {
                startActivity(Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=${applicationContext.packageName}")))
            }

            R.id.more_button -> {
                val more_intent = Intent(Intent.ACTION_VIEW)
                // The destination comes from a string resource, so it can change without changing
                // this code.
                more_intent.data = Uri.parse(getString(R.string.more_button_link))

                startActivity(more_intent)


            }

            // Shares plain text: the subject is the app name and the body is an invitation plus
            // the web store link built from the package name. An exception thrown while launching
            // is caught, so the tap then has no effect.
            R.id.share_button -> try {
                val intent = Intent(android.content.Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        resources.getString(R.string.app_name))
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "\n"
                                + " Please give it a try!" + " \n"
                                + "https://play.google.com/store/apps/details?id="
                                + applicationContext.packageName + " \n\n")
                // Wrapping the intent in a chooser makes the system show the app picker every time
                // instead of reusing a default app.
                startActivity(Intent.createChooser(intent, "Choose one"))
            } catch (e: Exception) {
                e.toString()
            }

            R.id.route_button -> startActivity(Intent(this,
                    SpeedCameraDetectorPrivacyPolicy::class.java))

            // The menu finishes after opening the sub-menu, so going back from the sub-menu does
            // not return here.
            R.id.start_button -> try {
                startActivity(Intent(this,
                        SpeedCameraDetectorSub_menu_activity::class.java))
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.btn_yes -> finish()

            R.id.btn_no -> try {
                mExitDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The dialog is dismissed before the store opens, so it is not still showing when the
            // user comes back.
            R.id.btn_rate -> {
                val uri = Uri.parse("market://details?id=$packageName")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                mExitDialog!!.dismiss()
                startActivity(goToMarket)

            }
        }

    }

    override fun onDestroy() {
        // The ad view is only set from outside, so it may never have been assigned
        if (::facebookadview.isInitialized) {
            facebookadview.destroy()
        }
        super.onDestroy()

    }
}
