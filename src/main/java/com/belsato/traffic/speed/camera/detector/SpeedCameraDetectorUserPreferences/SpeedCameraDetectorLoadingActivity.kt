package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorUserPreferences

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.belsato.traffic.speed.camera.detector.R
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorMainMenuActivity
import com.google.android.gms.ads.AdView

/**
 * Splash screen shown at launch; it hands off to the main menu after six seconds, whatever the
 * progress bar shows, unless it is closed before then.
 */
class SpeedCameraDetectorLoadingActivity : AppCompatActivity() {
    internal var progressbar: ProgressBar? = null
    internal var mAdview: AdView? = null
    internal var handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
        progressbar = findViewById(R.id.progressbar)

        // Show the splash screen for a fixed time, then open the main menu
        handler.postDelayed(Runnable {
            progressbar!!.visibility = View.GONE
            startActivity(
                Intent(
                    this,
                    SpeedCameraDetectorMainMenuActivity::class.java
                )
            )
            // Finishing here removes the splash from the back stack, so Back from the main menu
            // does not return to it.
            finish()
        }, 6000)

    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
