/*
 * Shows a live speedometer fed by continuous GPS fixes and compares each reading with a speed
 * limit chosen in a three-digit picker dialog. When the limit is reached and the alarm is not
 * muted, it plays a sound and blinks an icon. Each location callback converts the speed to the
 * preferred unit, reads the limit back from the limit text view, drives the alarm and icon, and
 * then moves the gauge. Two main-thread handlers run repeating runnables, one rotating safety
 * quotes and one blinking the icon, and onDestroy cancels both. Tapping the main layout mirrors it
 * horizontally.
 */
package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorOfflineMode

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Dialog
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.appcompat.app.AppCompatActivity

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.belsato.traffic.speed.camera.detector.R
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase.AppPreferences
import com.github.anastr.speedviewlib.RaySpeedometer

import io.nlopez.smartlocation.OnLocationUpdatedListener
import io.nlopez.smartlocation.SmartLocation
import io.nlopez.smartlocation.location.config.LocationAccuracy
import io.nlopez.smartlocation.location.config.LocationParams

class SpeedCameraDetectorOfflineSpeedometer : AppCompatActivity(), View.OnClickListener {
    internal var speedView: RaySpeedometer? = null
    internal var speedlimitviewlabel: TextView? = null
    internal var speedlimitview: TextView? = null
    internal var speedunitsPref: String? = null
    internal var speedlimitprefs: Int = 0
    /**
     * Last speed in the preferred unit, km/h by default or mi/h, overwritten on every fix.
     */
    internal var speed: Double = 0.0
    /**
     * Last limit parsed from the limit text view; it starts at 0 and keeps its previous value when
     * parsing fails.
     */
    internal var limit: Int = 0
    internal var animShake: Animation? = null
    internal var mOkButton: Button? = null
    internal var mThirdDigit: NumberPicker? = null
    internal var mSecondDigit: NumberPicker? = null
    internal var mFirstDigit: NumberPicker? = null
    internal var dialog: Dialog? = null
    /**
     * True while offlineView is mirrored (scaleX = -1), so the next tap animates back to 1.
     */
    internal var isflip: Boolean = false
    internal var alarm: ToggleButton? = null
    /**
     * True means the alarm is enabled; the toggle being checked turns it off.
     */
    internal var alarmstate: Boolean = true
    internal var offlineView: RelativeLayout? = null
    internal var mp: MediaPlayer? = null
    internal var quotesView: TextView? = null
    internal var quotes: MutableList<String> = ArrayList()
    /**
     * Index of the next quote to show in the rotation.
     */
    internal var i: Int = 0
    internal var alarmView: ImageView? = null
    /**
     * Whether the blinking icon is currently visible in its on/off cycle.
     */
    internal var alarmviewstate: Boolean = false
    lateinit var facebookBannerAd: AdView

    override fun onBackPressed() {
        try {
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews must run before initValues, which uses the dialog it creates, and initValues
        // must run before the OK-button listener below, because it looks up mOkButton inside the
        // dialog.
        setContentView(R.layout.activity_offline_speedometer)
        initViews()
        initValues()
        initClickListeners()
        startLocationListener()
        // Keeps the display awake while the activity is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // banner ad facebook
        facebookBannerAd = AdView(this, getString(R.string.ads_facebook_banner_id), AdSize.BANNER_HEIGHT_50)
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(facebookBannerAd)
        facebookBannerAd.loadAd()

        alarm!!.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                alarmstate = false
            } else {
                alarmstate = true
            }
        }
        mOkButton!!.setOnClickListener(View.OnClickListener {
            // The pickers are read as hundreds, tens and units, so 0, 6, 5 gives 65. The range
            // 1..240 matches the gauge's max speed: 000 or 2-5-0 is rejected with a shake and a
            // toast.
            val number = mThirdDigit!!.value + mSecondDigit!!.value * 10 + mFirstDigit!!.value * 100
            if (number in 1..240) {
                // The chosen limit lives only in this text view; each location fix parses it back
                // into limit.
                speedlimitview!!.text = "" + number.toString()
                try {
                    dialog!!.dismiss()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                mFirstDigit!!.startAnimation(animShake)
                mSecondDigit!!.startAnimation(animShake)
                mThirdDigit!!.startAnimation(animShake)
                Toast.makeText(this@SpeedCameraDetectorOfflineSpeedometer, "Please Choose Valid Speed Limit", Toast.LENGTH_SHORT).show()
            }
        })
        // Starts the quote rotation; the first quote appears after 5 s.
        handler.postDelayed(runnable, 5000)
    }

    private fun initValues() {
        // Only the exact value "mi/h" switches conversion to miles per hour; any other unit gets
        // km/h.
        speedunitsPref = AppPreferences.getsInstance(this).speedUnits
        speedlimitprefs = AppPreferences.getsInstance(this).speedLimits
        speedlimitview!!.text = "" + speedlimitprefs.toString()
        speedView!!.setUnit(speedunitsPref)
        // Max of 240 matches the highest limit the dialog accepts.
        speedView!!.setMaxSpeed(240)
        speedView!!.setWithTremble(false)
        animShake = AnimationUtils.loadAnimation(this@SpeedCameraDetectorOfflineSpeedometer, R.anim.shake)
        // The no-title feature has to be requested before setContentView on the dialog.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.speedlimitdialog)
        mFirstDigit = dialog!!.findViewById<NumberPicker>(R.id.firstDigit)
        mSecondDigit = dialog!!.findViewById<NumberPicker>(R.id.seconddigit)
        mThirdDigit = dialog!!.findViewById<NumberPicker>(R.id.thirddigit)
        mOkButton = dialog!!.findViewById<Button>(R.id.okbutton)
        dialog!!.setCancelable(true)
        // Each picker covers one decimal digit, 0 to 9; only the first wraps its wheel explicitly.
        mFirstDigit!!.computeScroll()
        mFirstDigit!!.wrapSelectorWheel = true
        mFirstDigit!!.maxValue = 9
        mFirstDigit!!.minValue = 0
        mSecondDigit!!.computeScroll()
        mSecondDigit!!.minValue = 0
        mSecondDigit!!.maxValue = 9
        mThirdDigit!!.computeScroll()
        mThirdDigit!!.minValue = 0
        mThirdDigit!!.maxValue = 9
        quotes.add("Speed thrills but kills")
        quotes.add("Drive Smart")
        quotes.add("Safety First")
        quotes.add("Stay Focused")
        quotes.add("Avoid Blind Spots")
        quotes.add("Pass with caution")
        quotes.add("Merge with care")
        quotes.add("Don't Speed")
        quotes.add("Drive Safely")
        quotes.add("Don't Cut Vehicle off")
        quotes.add("Signal Sooner")
        quotes.add("Pay Attention")
        quotes.add("Buckle up")
        quotes.add("Don't Drink and Drive")
        quotes.add("Stop at red lights")
        quotes.add("Don't text and drive")
        quotes.add("Better safe than sorry")

        mp = MediaPlayer.create(applicationContext, R.raw.speed_alarm)
        // Not looping, so one start plays the sound once; startalarm plays it again only after it
        // has finished.
        mp!!.isLooping = false

    }

    private fun initViews() {
        speedView = findViewById<RaySpeedometer>(R.id.speedview)
        speedlimitview = findViewById<TextView>(R.id.speedlimitview)
        speedlimitviewlabel = findViewById<TextView>(R.id.speedlimitviewlabel)
        offlineView = findViewById<RelativeLayout>(R.id.offlineview)
        dialog = Dialog(this)
        alarm = findViewById<ToggleButton>(R.id.alarm)
        quotesView = findViewById<TextView>(R.id.quoteview)
        alarmView = findViewById<ImageView>(R.id.alarmview)

    }

    private fun initClickListeners() {
        speedlimitview!!.setOnClickListener(this)
        speedlimitviewlabel!!.setOnClickListener(this)
        offlineView!!.setOnClickListener(this)
        alarm!!.setOnClickListener(this)

    }

    override fun onResume() {
        super.onResume()

        // The icon is hidden on resume, though a pending blink runnable can show it again on its
        // next tick.
        if (alarmView != null)
            alarmView!!.visibility = View.GONE

    }

    override fun onStop() {
        super.onStop()

    }

    override fun onPause() {
        // Pausing leaves isPlaying false, so the next fix at or over the limit calls start again.
        mp?.pause()
        super.onPause()

    }

    override fun onDestroy() {
        // Location updates are stopped before the player is released and before the handlers are
        // cleared.
        SmartLocation.with(this).location().stop()
        if (mp != null) {
            mp!!.stop()
            mp!!.reset()
            mp!!.release()
        }
        facebookBannerAd.destroy()
        // Drops pending quote and blink posts so they don't update views after destruction.
        handler.removeCallbacks(runnable)
        alarmhandler.removeCallbacks(alarmrunnable)
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.speedlimitview -> dialog!!.show()
            R.id.speedlimitviewlabel -> dialog!!.show()
            // Animates scaleX between 1 and -1 over 1000 ms; the end listener pins the final
            // value, and isflip flips immediately so a quick second tap reverses the direction.
            R.id.offlineview -> if (isflip) {
                val flip = ObjectAnimator.ofFloat(offlineView, "scaleX", -1f, 1f)
                flip.interpolator = DecelerateInterpolator()
                flip.duration = 1000
                flip.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        offlineView!!.scaleX = 1f
                    }
                })
                flip.start()
                isflip = false

            } else {
                val flip = ObjectAnimator.ofFloat(offlineView, "scaleX", 1f, -1f)
                flip.interpolator = DecelerateInterpolator()
                flip.duration = 1000
                flip.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        offlineView!!.scaleX = -1f
                    }
                })
                flip.start()
                isflip = true

            }
        }
    }

    private fun startLocationListener() {
        // High accuracy, one update per 1000 ms, and no minimum distance, so fixes arrive even
        // when standing still.
        val builder = LocationParams.Builder().setAccuracy(LocationAccuracy.HIGH).setDistance(0f).setInterval(1000)
        SmartLocation.with(this).location().continuous().config(builder.build())
                .start(OnLocationUpdatedListener { location ->
                    // m/s to km/h
                    speed = (location.speed * 18 / 5).toDouble()
                    if (speedunitsPref == "mi/h") {
                        // m/s to mi/h
                        speed = location.speed * 2.23694
                    }
                    String.format("%.2f", speed)
                    // Truncates for the limit check: 89.9 becomes 89, so a limit of 90 isn't
                    // reached, while the gauge still gets 89.9 as a float.
                    val speed: Int = this@SpeedCameraDetectorOfflineSpeedometer.speed.toInt()
                    val f: Float = this@SpeedCameraDetectorOfflineSpeedometer.speed.toFloat()
                    try {
                        // An empty or non-numeric text throws here, and limit keeps its earlier
                        // value.
                        limit = Integer.parseInt(speedlimitview!!.text.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Uses >=, so driving exactly at the limit triggers the alarm. With the alarm
                    // muted, the else branch hides the icon but leaves any sound already playing
                    // to run out.
                    if (speed >= limit && alarmstate) {
                        startalarmview()
                        startalarm()
                    } else {
                        stopalarmview()
                    }
                    speedView!!.speedTo(f)

                })
    }

    private fun startalarm() {
        if (mp != null) {
            // Fixes arrive every second, so this check keeps a playing alarm from being restarted
            // on each one.
            if (!mp!!.isPlaying) {
                try {
                    mp!!.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        }

    }

    /**
     * Handler() binds to the looper of the thread constructing the activity, so both runnables run
     * there.
     */
    internal val handler: Handler = Handler()
    internal val runnable: Runnable = object : Runnable {
        override fun run() {
            // With 17 quotes, after quotes[16] i becomes 17. The next run resets i to 0 without
            // changing the text, so the last quote stays for 10 s.
            if (i < quotes.size) {
                quotesView!!.text = quotes[i]
                handler.postDelayed(this, 5000)
                i++
            } else {
                i = 0
                handler.postDelayed(this, 5000)
            }
        }
    }

    var alarmhandler: Handler = Handler()
    /**
     * Guards startalarmview so only one blink chain is posted at a time.
     */
    internal var alarmviewblinking: Boolean = false
    var alarmrunnable: Runnable = object : Runnable {
        override fun run() {
            // Each run flips visibility and reposts itself after 2000 ms, giving a 4 s on/off
            // cycle until stopalarmview removes it.
            if (alarmviewstate) {
                alarmView!!.visibility = View.GONE
                alarmviewstate = false
                alarmhandler.postDelayed(this, 2000)
            } else {
                alarmView!!.visibility = View.VISIBLE
                alarmviewstate = true
                alarmhandler.postDelayed(this, 2000)
            }
        }
    }

    fun startalarmview() {
        // Fixes over the limit keep coming; only the first one starts the blinking.
        if (alarmviewblinking) return
        alarmviewblinking = true
        // The first toggle comes 1000 ms after the first fix at or over the limit.
        alarmhandler.postDelayed(alarmrunnable, 1000)
    }

    fun stopalarmview() {
        // Removing callbacks drops the pending post of the blink runnable, so the next fix over
        // the limit starts it again.
        alarmhandler.removeCallbacks(alarmrunnable)
        alarmviewblinking = false
        // Hides the icon at once, whatever phase the blink was in, though alarmviewstate keeps its
        // last value.
        alarmView!!.visibility = View.GONE
    }
}
