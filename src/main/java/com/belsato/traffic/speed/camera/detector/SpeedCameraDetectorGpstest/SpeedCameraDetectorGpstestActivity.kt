/*
 * Runs a one-shot GPS test: tapping the start button requests a single high-accuracy fix through
 * SmartLocation, turns its fields into text lines, and then reveals them one label at a time every
 * two seconds. The details and textViews lists are parallel and share the index i. The runnable
 * walks them through the handler, then resets i and re-enables the button. The labels must be
 * collected in onCreate before any fix arrives, and onDestroy stops the request and drops any
 * pending reveal.
 */
package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorGpstest

import android.app.Dialog
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.belsato.traffic.speed.camera.detector.R

import io.nlopez.smartlocation.OnLocationUpdatedListener
import io.nlopez.smartlocation.SmartLocation
import io.nlopez.smartlocation.location.config.LocationAccuracy
import io.nlopez.smartlocation.location.config.LocationParams

class SpeedCameraDetectorGpstestActivity : AppCompatActivity(), View.OnClickListener {


    /**
     * Holds the text lines for the latest fix in the same order as textViews, so index i pairs one
     * line with its label.
     */
    internal var details: MutableList<String> = mutableListOf<String>()
    internal var textViews: MutableList<TextView> = mutableListOf<TextView>()
    internal var mAltitude: TextView? = null
    internal var mLongitude: TextView? = null
    internal var mLattitude: TextView? = null
    internal var mAccuracy: TextView? = null
    internal var mBearing: TextView? = null
    internal var mBearingAccuracyDegrees: TextView? = null
    internal var mProvider: TextView? = null
    internal var mTime: TextView? = null
    internal var mVerticalAccuracyMeter: TextView? = null
    internal var startTest: Button? = null
    /**
     * Index of the next label to reveal; the runnable advances it and sets it back to 0 after the
     * last label.
     */
    internal var i = 0
    internal var dialog_new: Dialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gpstest)
        initViews()
        initializeClickListeners()
        // This order must match the order in which onLocationUpdated adds entries to details,
        // since the runnable pairs the two lists only by index.
        textViews.add(mAltitude!!)
        textViews.add(mLongitude!!)
        textViews.add(mLattitude!!)
        textViews.add(mAccuracy!!)
        textViews.add(mBearing!!)
        textViews.add(mBearingAccuracyDegrees!!)
        textViews.add(mProvider!!)
        textViews.add(mTime!!)
        textViews.add(mVerticalAccuracyMeter!!)

    }

    private fun initViews() {

        mAltitude = findViewById(R.id.altitude)
        mLongitude = findViewById(R.id.longitude)
        mLattitude = findViewById(R.id.lattitude)
        mAccuracy = findViewById(R.id.accuracy)
        mBearing = findViewById(R.id.bearing)
        mBearingAccuracyDegrees = findViewById(R.id.bearingaccuracydegrees)
        mProvider = findViewById(R.id.provider)
        mTime = findViewById(R.id.time)
        mVerticalAccuracyMeter = findViewById(R.id.verticalaccuracymeter)
        startTest = findViewById(R.id.starttest)
    }


    private fun initializeClickListeners() {
        startTest!!.setOnClickListener(this)
    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.adsimage -> dialog_new?.show()
            R.id.starttest -> {
                // A distance of 0 and an interval of 1000 ms request updates regardless of
                // movement, and oneFix limits the listener to a single location.
                val builder =
                    LocationParams.Builder().setAccuracy(LocationAccuracy.HIGH).setDistance(0f).setInterval(1000)
                SmartLocation.with(this)
                    .location()
                    .oneFix()
                    .config(builder.build())
                    .start(object : OnLocationUpdatedListener {
                        override fun onLocationUpdated(location: Location?) {
                            // Disabling the button keeps a second tap from starting another reveal
                            // pass on the same shared index i while this one is still running.
                            startTest!!.text = "Test in Progress"
                            startTest!!.isEnabled = false
                            mAltitude!!.text = ""
                            mLongitude!!.text = ""
                            mLattitude!!.text = ""
                            mAccuracy!!.text = ""
                            mBearing!!.text = ""
                            mBearingAccuracyDegrees!!.text = ""
                            mProvider!!.text = ""
                            mTime!!.text = ""
                            mVerticalAccuracyMeter!!.text = ""
                            // Clearing the list makes the nine new entries start at index 0, where
                            // the runnable begins reading.
                            details.clear()

                            location!!.apply {
                                details.add("Altitude: " + location.altitude + " m")
                                details.add("Longitude: " + location.longitude)
                                details.add("Lattitude: " + location.latitude)
                                details.add("Accuracy: \u00b1 " + location.accuracy + "m")
                                details.add("Bearing: " + location.bearing)
                                // bearingAccuracyDegrees and verticalAccuracyMeters exist only
                                // from API 26 (O); older devices get a "Failed" entry instead,
                                // which the runnable then shows in red.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                    details.add("Bearing Accuracy Degrees: " + location.bearingAccuracyDegrees)
                                }else{
                                    details.add("Bearing Accuracy Degrees: Failed")
                                }
                                details.add("Provider: " + location.provider)
                                details.add("Time: " + location.time)
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                    details.add("Vertical Accuracy Meters: " + location.verticalAccuracyMeters)
                                }else{
                                    details.add("Vertical Accuracy Meters: Failed")
                                }

                                runner()
                            }

                        }
                    })
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so the
     * runnable touches views on that thread.
     */
    internal var handler: Handler = Handler()
    internal var runnable: Runnable = object : Runnable {
        override fun run() {
            if (i < textViews.size) {
                // Entries ending in "Failed" are shown in red, the rest in green
                val toSet = details[i].substring(details[i].length-6)

                textViews[i].text = details[i]

                if (toSet == "Failed")
                {
                    textViews[i].setTextColor(resources.getColor(R.color.red));
                }
                else{
                    textViews[i].setTextColor(resources.getColor(R.color.green));
                }

                // The runnable reschedules itself before incrementing, so the next run reads the
                // next index. After the ninth label, one more run takes the else branch.
                handler.postDelayed(this, 2000)
                i++
            } else {
                startTest!!.isEnabled = true
                startTest!!.text = "Restart Test"
                i = 0
            }
        }
    }

    fun runner() {
        // With the first reveal 1000 ms after the fix and 2000 ms between runs, label k appears at
        // 1+2k seconds. Label 8 appears at 17 s, and the button returns at 19 s.
        handler.postDelayed(runnable, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any location request and reveal still pending when the screen closes.
        SmartLocation.with(this)
            .location()
            .stop()
        // Drops a reveal that is still queued so the runnable does not run against this activity's
        // views after it is destroyed.
        handler.removeCallbacks(runnable)
    }






}
