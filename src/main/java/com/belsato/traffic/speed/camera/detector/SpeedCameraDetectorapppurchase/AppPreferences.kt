/*
 * Wraps a private SharedPreferences file named app_prefs as one shared instance with typed
 * settings. These cover the speed unit and speed limit, the launch count, the rating and
 * ad-removal flags, the privacy agreement, the speedometer purchase, and the stored purchase
 * product id and transaction details. Each getter reads its key with its own default. Each setter
 * opens an editor, writes one key and commits synchronously, so the value is on disk before the
 * call returns. Callers reach the object through getsInstance, and the first caller's context
 * builds it.
 */
package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase

import android.content.Context
import android.content.SharedPreferences

class AppPreferences private constructor(paramContext: Context) {

    private val mPrefs: SharedPreferences = paramContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    val productId: String
        get() = mPrefs.getString(PREF_PRODUCT_ID, "").toString()
    val transactionDetails: String
        get() = mPrefs.getString(PREF_TRANSACTION_DETAILS, "").toString()
    var removeAdds: Boolean
        get() = mPrefs.getBoolean(PREF_REMOVE_ADDS, false)
        set(paramBoolean) {
            val editor = mPrefs.edit()
            editor.putBoolean(PREF_REMOVE_ADDS, paramBoolean)
            editor.commit()
        }
    /**
     * Reads true when never written, unlike removeAdds, which defaults to false.
     */
    var appRate: Boolean
        get() = mPrefs.getBoolean(PREF_APP_RATE, true)
        set(paramBoolean) {
            val editor = mPrefs.edit()
            editor.putBoolean(PREF_APP_RATE, paramBoolean)
            editor.commit()
        }
    val launchCount: Int
        get() = mPrefs.getInt(PREF_LAUNCH_COUNT, 0)

    /**
     * Reads "Km/h" until something is stored. The units dialog writes "Km/h" or "mi/h" and matches
     * on those exact strings.
     */
    var speedUnits: String
        get() = mPrefs.getString(PREF_SPEED_UNITS, "Km/h").toString()
        set(paramString) {
            val editor = mPrefs.edit()
            editor.putString(PREF_SPEED_UNITS, paramString)
            editor.commit()
        }
    /**
     * Falls back to 100 if setSpeedlimits has never run.
     */
    val speedLimits: Int
        get() = mPrefs.getInt(PREF_SPEED_LIMITS, 100)
    var agreementState: Boolean
        get() = mPrefs.getBoolean(PREF_AGREEMENT_PRIVACY_POLICY, false)
        set(mAgreementState) {
            val editor = mPrefs.edit()
            editor.putBoolean(PREF_AGREEMENT_PRIVACY_POLICY, mAgreementState)
            editor.commit()
        }
    /**
     * Reads true when never written.
     */
    var speedometerPurchase: Boolean
        get() = mPrefs.getBoolean(PREF_APP_SPEEOMETER_FEATURE_PURCHASE, true)
        set(mSpeedFeaturePurchase) {
            val editor = mPrefs.edit()
            editor.putBoolean(PREF_APP_SPEEOMETER_FEATURE_PURCHASE, mSpeedFeaturePurchase)
            editor.commit()
        }
    fun setProductId(paramString: String) {
        val editor = mPrefs.edit()
        editor.putString(PREF_PRODUCT_ID, paramString)
        editor.commit()
    }

    fun setTransactionDetails(paramString: String) {
        val editor = mPrefs.edit()
        editor.putString(PREF_TRANSACTION_DETAILS, paramString)
        editor.commit()
    }

    fun setSpeedlimits(paramInt: Int) {
        val editor = mPrefs.edit()
        editor.putInt(PREF_SPEED_LIMITS, paramInt)
        editor.commit()
    }

    /**
     * Reads the stored count, adds one and writes it back. With 4 stored, launchCount reads 4 and
     * 5 is committed. An unset count reads as 0, so the first call stores 1.
     */
    fun incrementLaunchCount() {
        val mLaunchCount = launchCount+ 1
        val editor = mPrefs.edit()
        editor.putInt(PREF_LAUNCH_COUNT, mLaunchCount)
        editor.commit()
    }

    /**
     * Removing the key instead of writing 0 lets launchCount fall back to its default of 0.
     */
    fun resetLauchCounter(){

        val editor = mPrefs.edit()
        editor.remove(PREF_LAUNCH_COUNT).commit();
    }
    companion object {

        private var PREF_APP_RATE = "pref_app_rate"
        private var PREF_LAUNCH_COUNT = "pref_launch_count"
        private var PREF_REMOVE_ADDS = "pref_remove_adds"
        private var PREF_PRODUCT_ID = "pref_product_id"
        private var PREF_TRANSACTION_DETAILS = "pref_transaction_details"
        private var PREF_SPEED_UNITS = "prefs_speed_units"
        private var PREF_SPEED_LIMITS = "prefs_speed_limits"
        private var PREF_AGREEMENT_PRIVACY_POLICY= "prefs_privacy_policy_agreement"
        private var PREF_APP_SPEEOMETER_FEATURE_PURCHASE= "prefs_app_speedometer_feature_purchase"
        private var sInstance: AppPreferences? = null

        /**
         * Later calls ignore paramContext and return the instance built on the first call.
         */
        fun getsInstance(paramContext: Context): AppPreferences {

            if (sInstance == null) {
                sInstance = AppPreferences(paramContext)
                return sInstance as AppPreferences
            }
            return sInstance as AppPreferences
        }
    }


}
