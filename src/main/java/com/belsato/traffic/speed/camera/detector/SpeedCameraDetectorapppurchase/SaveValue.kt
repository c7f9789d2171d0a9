/*
 * Keeps two boolean flags, one for a granted permission and one for notifications, in the
 * SharedPreferences file named by the app_name resource, which is the same file AppPurchesPref
 * uses. A single editor made in init serves both setters, and each setter commits at once. Both
 * getters read false until their flag is set.
 */
package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase

import android.content.Context
import android.content.SharedPreferences
import com.belsato.traffic.speed.camera.detector.R

class SaveValue (context: Context) {
    internal var pref: SharedPreferences
    internal var editor: SharedPreferences.Editor
    private val PERMISSION_GRANTED = "alertPermission"
    private val SET_NOTIFICATION = "setNotification"

    init {
        pref = context.getSharedPreferences(context.resources.getString(R.string.app_name), Context.MODE_PRIVATE)
        editor = pref.edit()
    }



    val isSetNotification: Boolean
        get() = pref.getBoolean(SET_NOTIFICATION, false)

    val permissionGranted: Boolean
        get() = pref.getBoolean(PERMISSION_GRANTED, false)

    fun setPermissionGranted(granted: Boolean) {
        editor.putBoolean(PERMISSION_GRANTED, granted).commit()
    }
    fun setNotification(b: Boolean) {
        editor.putBoolean(SET_NOTIFICATION, b).commit()
    }

}
