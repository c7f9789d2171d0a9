package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorPolicies

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.belsato.traffic.speed.camera.detector.R

/**
 * Shows the privacy policy text; Back returns to the screen that opened it.
 */
class SpeedCameraDetectorPrivacyPolicy : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
    }
}
