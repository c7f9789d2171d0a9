/*
 * Dialog that lets the user pick the speed unit with two radio buttons and saves the choice
 * through AppPreferences. On creation it finds the buttons and makes this dialog their click
 * listener. It then reads the stored unit and pre-checks the matching button. A click on either
 * button writes that button's unit string, shows a confirmation toast and closes the dialog.
 */
package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorUserPreferences

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.RadioButton
import android.widget.Toast
import com.belsato.traffic.speed.camera.detector.R
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase.AppPreferences

class SpeedCameraDetectorSpeedUnitsDialog(internal var context: Context) : Dialog(context),
    View.OnClickListener {

    internal var kmbutton: RadioButton? = null
    internal var mibutton: RadioButton? = null
    internal var savebutton: Button? = null
    /**
     * Holds the unit read in onCreate. Only the exact strings "Km/h" and "mi/h" check a button,
     * and any other stored value leaves both buttons unchecked.
     */
    internal var units: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_speed_units_dialog)
        initViews()
        initClicklisteners()
        units = AppPreferences.getsInstance(context).speedUnits
        // Until a unit has been saved, the getter falls back to "Km/h", so the Km/h button starts
        // checked.
        if (units == "Km/h") {
            kmbutton!!.isChecked = true
        }
        if (units == "mi/h") {
            mibutton!!.isChecked = true
        }
    }

    private fun initViews() {

        kmbutton = findViewById(R.id.kmh)
        mibutton = findViewById(R.id.mileh)
    }

    private fun initClicklisteners() {
        kmbutton!!.setOnClickListener(this)
        mibutton!!.setOnClickListener(this)
    }

    /**
     * Only the two radio buttons are registered, so the cast holds. A unit is saved only when the
     * clicked button ends up checked.
     */
    override fun onClick(v: View) {
        val checked = (v as RadioButton).isChecked
        when (v.getId()) {
            R.id.kmh -> if (checked) {
                AppPreferences.getsInstance(context).speedUnits = "Km/h"
                Toast.makeText(context, "Speed Units saved as Km/h", Toast.LENGTH_SHORT).show()
                // Any exception thrown while dismissing is caught and printed, so the saved unit
                // and the toast still take effect.
                try {
                    dismiss()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            R.id.mileh -> if (checked) {
                AppPreferences.getsInstance(context).speedUnits = "mi/h"
                Toast.makeText(context, "Speed Units saved as mi/h", Toast.LENGTH_SHORT).show()
                dismiss()
            }
        }
    }

}
