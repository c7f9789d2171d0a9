/*
 * Runs a full-screen launch screen that requests coarse and fine location access and gates entry
 * on a privacy-policy checkbox whose state persists in AppPreferences. The checkbox reveals or
 * hides the agree button and writes the flag, and a saved true flag pre-checks it on start.
 * Tapping agree shows a progress bar for SPLASH_TIME_OUT milliseconds, then either shows a loaded
 * interstitial or opens the sub menu and finishes. Denying a permission sets the denied flag and
 * finishes, and back presses are ignored unless that flag is set.
 */
package com.belsato.traffic.speed.camera.detector

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorPolicies.SpeedCameraDetectorPrivacyPolicy
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase.AppPreferences
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission
import permission.auron.com.marshmallowpermissionhelper.PermissionResult

class SpeedCameraDetectorSplashActivity :ActivityManagePermission(){

    /**
     * Delay in milliseconds between tapping agree and leaving the splash, so 4000 gives four
     * seconds of progress bar.
     */
    internal val SPLASH_TIME_OUT= 4000
    internal var mAgreeButton : Button?= null
    internal var mAgreeCheckBox :CheckBox?= null
    internal var progressBar : ProgressBar?= null
    internal var mPrivacyPolicyText :TextView?= null
    internal var mAdView: AdView?= null
    internal var mAdrequest: AdRequest?= null

    internal var mInterstitialAds: InterstitialAd?= null
    /**
     * Set only by the permission denial callbacks; onBackPressed reads it to decide whether a back
     * press is allowed through.
     */
    private var denied = false




    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // requestFeature must run before setContentView, because the framework throws once content
        // has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)

        // Views are bound first, because the agreement check and listener setup below dereference
        // them with !!.
        initView()
        askLocationPermissions()

        // Restores a previous acceptance so returning users see the agree button without ticking
        // again; when the flag is false the button keeps whatever visibility the layout gives it.
        if (AppPreferences.getsInstance(this).agreementState){
            mAgreeButton!!.visibility = View.VISIBLE
            mAgreeCheckBox!!.isChecked = true
        }

        mAgreeCheckBox!!.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked){
                    mAgreeButton!!.visibility = View.VISIBLE
                    // Each change is written straight to preferences, so unticking also revokes an
                    // earlier saved acceptance.
                    AppPreferences.getsInstance(this@SpeedCameraDetectorSplashActivity).agreementState = true
                }else{
                    AppPreferences.getsInstance(this@SpeedCameraDetectorSplashActivity).agreementState = false
                    mAgreeButton!!.visibility = View.GONE
                    Toast.makeText(this@SpeedCameraDetectorSplashActivity,"You Must Accept the Privacy Policy in order to continue",Toast.LENGTH_SHORT).show()
                }
            }

        })


            
            mAgreeButton!!.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // Hiding the button at once means a second tap cannot queue another delayed
                    // navigation, since a GONE view receives no clicks.
                    mAgreeButton!!.visibility = View.GONE
                    progressBar!!.visibility = View.VISIBLE
                    // Handler() binds to the looper of the calling thread, the main thread here,
                    // so the block can touch views; it runs once after SPLASH_TIME_OUT elapses.
                    Handler().postDelayed({
                        progressBar!!.visibility = View.GONE

                        if (mInterstitialAds != null) {
                            // When a loaded ad is shown, no navigation happens here; moving on to
                            // the sub menu then depends on the onAdClosed listener set below.
                            if (mInterstitialAds!!.isLoaded) {
                                mInterstitialAds!!.show()
                            } else {
                                val i = Intent(this@SpeedCameraDetectorSplashActivity, SpeedCameraDetectorSub_menu_activity::class.java)
                                startActivity(i)
                                finish()
                            }
                        } else {
                            // No interstitial available: continue straight to the sub menu
                            val i = Intent(this@SpeedCameraDetectorSplashActivity, SpeedCameraDetectorSub_menu_activity::class.java)
                            startActivity(i)
                            finish()
                        }
                        if (mInterstitialAds != null) {
                            // Closing the interstitial starts the sub menu and finishes the
                            // splash, matching the path taken when no ad is shown.
                            mInterstitialAds!!.adListener = object : AdListener() {
                                override fun onAdClosed() {
                                    super.onAdClosed()
                                    val intent = Intent(this@SpeedCameraDetectorSplashActivity, SpeedCameraDetectorSub_menu_activity::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                            }
                        }

                    },SPLASH_TIME_OUT.toLong())
                }
            })

        mPrivacyPolicyText!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                try {
                    // Opens the policy screen on top without finishing, so the user comes back
                    // here to tick the box.
                    startActivity(Intent(this@SpeedCameraDetectorSplashActivity,SpeedCameraDetectorPrivacyPolicy::class.java))
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        })
            
    }

    private fun initView() {
        mAgreeButton = findViewById(R.id.agree_button)
        mAgreeCheckBox  = findViewById(R.id.agree_checkbox)
        progressBar = findViewById(R.id.mprogressbar)
        mPrivacyPolicyText = findViewById(R.id.privacy_policy)


    }

    // Asks for location permissions and closes the app when they are denied
    fun askLocationPermissions(){
        // Called from every onCreate, so the request repeats each time the splash is created; the
        // callbacks below report the user's answer.
        askCompactPermissions(arrayOf("android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION"),object :PermissionResult(){
            // Granting needs no action; the user simply continues through the agreement flow.
            override fun permissionGranted() {

            }

            override fun permissionDenied() {
                // Setting denied before finish lets onBackPressed fall through to the default
                // behaviour if a back press arrives before the activity closes.
                denied = true
                Toast.makeText(this@SpeedCameraDetectorSplashActivity,"This App need crucial permissions which you just denied.Please try again later.",Toast.LENGTH_SHORT).show()
                finish()
            }

            // Handled the same way as a normal denial: the same message, then finish.
            override fun permissionForeverDenied() {
                denied = true
                Toast.makeText(this@SpeedCameraDetectorSplashActivity,"This App need crucial permissions which you just denied.Please try again later.",Toast.LENGTH_SHORT).show()
                finish()
            }

        })
    }


    /**
     * Swallows back presses while the splash is active, so the user cannot leave this way unless a
     * permission was denied.
     */
    override fun onBackPressed() {
        if (denied == true){
            super.onBackPressed()
        }

    }

}
