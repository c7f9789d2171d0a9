/*
 * Single shared holder for one string setting, the permission-given value, stored in the same
 * private app_prefs file that AppPreferences uses. The getter returns an empty string when the
 * value is unset, and the setter commits synchronously.
 */
package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase

import android.content.Context
import android.content.SharedPreferences

class customMyAppprefs private constructor(paramContext: Context) {

    private val mPrefs: SharedPreferences = paramContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    var prefPermissionGiven: String
        get() = mPrefs.getString(PREF_PERMISSION_GIVEN, "").toString()
        set(paramString) {
            val editor = mPrefs.edit()
            editor.putString(PREF_PERMISSION_GIVEN, paramString)
            editor.commit()
        }

    companion object {

        private var PREF_PRODUCT_ID = "pref_product_id"
        private const val PREF_PERMISSION_GIVEN = "pref_permission_given"
        private var sInstance: customMyAppprefs? = null
        /**
         * The first call's context creates the instance. Later calls return that instance and
         * ignore their argument.
         */
        fun getsInstance(paramContext: Context): customMyAppprefs {
            if (sInstance == null) {
                sInstance = customMyAppprefs(paramContext)
                return sInstance as customMyAppprefs
            }
            return sInstance as customMyAppprefs
        }

    }


}
