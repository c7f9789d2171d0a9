/*
 * Shows an exit-confirmation screen that must be launched with an "activity" string extra naming
 * the caller. Confirming finishes only this screen. Declining or pressing back starts the main
 * menu when the value is "main" or null, or the sub menu when it is "sub", and then finishes this
 * screen. A third button opens the app's store listing, and navigation exceptions are caught and
 * printed rather than propagated.
 */
package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorExitActivity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.belsato.traffic.speed.camera.detector.R
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorMainMenuActivity
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorSub_menu_activity
import com.google.android.gms.ads.AdView

class SpeedCameraDetectorExitActivity : AppCompatActivity(),View.OnClickListener {

    internal var mGDialogView: AdView?= null
    lateinit var btn_yes : ImageView
    lateinit var btn_no : ImageView

    lateinit var rate_btn : ImageView
    /**
     * Caller tag read from the launching intent; any value other than "main", "sub" or null makes
     * the decline and back actions do nothing.
     */
    var activity :String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.custom_dialog)

        // Fails fast when the key is missing, so later code can rely on the extra existing, though
        // its value may still be null.
        if (!(intent.hasExtra("activity"))){
            throw IllegalArgumentException("Activity cannot found extras from bundle")
        }
        activity = intent.getStringExtra("activity")


        btn_no = findViewById(R.id.btn_no)
        btn_yes = findViewById(R.id.btn_yes)
        rate_btn = findViewById(R.id.btn_rate)

        btn_yes.setOnClickListener(this)
        btn_no.setOnClickListener(this)
        rate_btn.setOnClickListener(this)

    }

    override fun onClick(view: View) {
        when(view.id){

            R.id.btn_no -> {
               if (activity != null){
                   // The false argument makes the match case-sensitive, so "Main" or "SUB" falls
                   // through both branches.
                   if (activity!!.equals("main",false)){
                       try {
                           startActivity(Intent(this,SpeedCameraDetectorMainMenuActivity::class.java))
                           finish()
                       }catch (e:Exception){
                        e.printStackTrace()
                       }
                   }
                   if (activity!!.equals("sub",false)){
                       try {
                           startActivity(Intent(this,SpeedCameraDetectorSub_menu_activity::class.java))
                           finish()

                       }catch (e:Exception){
                           e.printStackTrace()
                       }
                   }
               }else{

                   try {
                       startActivity(Intent(this,SpeedCameraDetectorMainMenuActivity::class.java))
                       finish()
                   }catch (e:Exception){
                       e.printStackTrace()
                   }
               }



            }
            // Finishes this screen without starting any other activity.
            R.id.btn_yes -> {

                finish()

            }
            R.id.btn_rate ->{

                try {
                    // Builds a market: URI from this app's own package name; if no installed app
                    // handles that scheme, startActivity throws ActivityNotFoundException, which
                    // the catch absorbs.
                    val uri = Uri.parse("market://details?id=" + applicationContext.packageName)

                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }

        }

    }

    /**
     * Mirrors the decline button and routes to the menu named by the extra; the default back
     * behaviour is never invoked here.
     */
    override fun onBackPressed() {

        if (activity != null){
            if (activity!!.equals("main",false)){
                try {
                    startActivity(Intent(this,SpeedCameraDetectorMainMenuActivity::class.java))
                    finish()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            if (activity!!.equals("sub",false)){
                try {
                    startActivity(Intent(this,SpeedCameraDetectorSub_menu_activity::class.java))
                    finish()

                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        } else{
            try {
                startActivity(Intent(this,SpeedCameraDetectorMainMenuActivity::class.java))
                finish()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
}
