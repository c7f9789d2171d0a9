package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorForm

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.belsato.traffic.speed.camera.detector.R
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorDetailConfirmation

/**
 * Asks for the destination and the speed limit of a trip and hands both to the confirmation
 * screen; an empty field is sent as the "No ... Selected" text that the confirmation expects.
 */
class SpeedCameraDetectorLocationFormActivty : AppCompatActivity(), View.OnClickListener {
    internal var locationField: EditText? = null
    internal var speedLimitField: EditText? = null
    internal var nextButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_form)
        locationField = findViewById(R.id.locationfield)
        speedLimitField = findViewById(R.id.speedlimitfield)
        nextButton = findViewById(R.id.nextbutton)
        nextButton!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val location = locationField!!.text.toString().trim()
        val speedLimit = speedLimitField!!.text.toString().trim()
        val intent = Intent(this, SpeedCameraDetectorDetailConfirmation::class.java)
        intent.putExtra(SpeedCameraDetectorDetailConfirmation.Location, if (location.isEmpty()) "No Location Selected" else location)
        intent.putExtra(SpeedCameraDetectorDetailConfirmation.SpeedLimit, if (speedLimit.isEmpty()) "No Speed Selected" else speedLimit)
        startActivity(intent)
    }
}
