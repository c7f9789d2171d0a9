package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorspeedcamera_new

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.media.MediaPlayer
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.belsato.traffic.speed.camera.detector.R
import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase.AppPreferences
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest

import io.nlopez.smartlocation.SmartLocation
import io.nlopez.smartlocation.location.config.LocationAccuracy
import io.nlopez.smartlocation.location.config.LocationParams

class SpeedCameraDetectorLocationService : Service() {

    private val mBinder = LocalBinder()
    internal var TAG = "LocationService___"

    //Location Services
    internal var mLocationRequest: LocationRequest? = null
    internal var mGoogleApiClient: GoogleApiClient? = null
    internal var li: LayoutInflater? = null
    internal var myview: View? = null
    private var windowManager: WindowManager? = null
    private var chatHead: LinearLayout? = null
    internal var params: WindowManager.LayoutParams? = null
    internal var imageView: ImageView? = null
    internal var speedunitsPref: String? = null
    private var speedlimitnull = false
    //for alert sound
    internal var mp: MediaPlayer? = null

    var redCircletext: TextView? = null
    var blueCircletext: TextView? = null
    var speedunits: TextView? = null
    var speedlimitunits: TextView? = null

    override fun onCreate() {
        super.onCreate()
        // Must run before showui(): speedlimitnull decides whether the alarm player is created,
        // and it is fixed for the life of this instance.
        this.checknullspeedlimit()
        val preferences = AppPreferences.getsInstance(applicationContext)
        speedunitsPref = preferences.speedUnits
        Log.d(TAG, "onCreate: servise create")
    }

    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    /**
     * Runs on every startService call, building the overlay and starting location fixes each time;
     * the overlay and player of an earlier start are removed and released first. The intent is
     * null when the system restarts the sticky service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (chatHead != null) windowManager!!.removeView(chatHead)
        mp?.release()
        this.showui()
        this.startLocationListener()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.v("STOP_SERVICE", "DONE")
        SmartLocation.with(applicationContext).location().stop()
        if (mp != null) {
            mp!!.reset()
            mp!!.stop()
            mp!!.release()
        }
        if (chatHead != null) windowManager!!.removeView(chatHead)
    }

    override fun onUnbind(intent: Intent): Boolean {
        stopLocationUpdates()
        Log.d(TAG, "onUnbind:  services")
        if (mGoogleApiClient?.isConnected == true) {
            mGoogleApiClient!!.disconnect()
        }
        // distance lives in the companion object, so it is shared by all instances and must be
        // reset here.
        distance = 0.0
        return super.onUnbind(intent)
    }

    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    inner class LocalBinder : Binder() {
        // The method is defined in the service
        // class itself. This gives clients/activities
        // a handle to the service and to its public
        // methods
        val service: SpeedCameraDetectorLocationService
            get() = this@SpeedCameraDetectorLocationService
    }


    fun showui() {
        if (!speedlimitnull) {
            // The player is only created when a limit exists, so playalarm() and stopalarm()
            // depend on speedlimitnull being false.
            mp = MediaPlayer.create(applicationContext, R.raw.speed_alarm)
            mp!!.isLooping = false
        }

        try {
            //init the service and add view to window
            windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            chatHead = LinearLayout(this)
            chatHead!!.orientation = LinearLayout.VERTICAL
            li = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            myview = li!!.inflate(R.layout.demo_widgets, null)
            speedunits = myview!!.findViewById(R.id.speedunits)
            redCircletext = myview!!.findViewById(R.id.redcircletext)
            blueCircletext = myview!!.findViewById(R.id.bluecircletext)
            speedlimitunits = myview!!.findViewById(R.id.speedlimitunit)
            imageView = myview!!.findViewById(R.id.imageView)
            imageView!!.background = resources.getDrawable(R.drawable.cancel_button_image)
            if (speedlimitnull) {
                redCircletext!!.text = "---"
            } else {
                redCircletext!!.text = speedlimit.toString()+""
                speedlimitunits!!.text = speedunitsPref
            }

            chatHead!!.addView(myview)
            imageView!!.setOnClickListener {
                //Stop the current service.
                SmartLocation.with(applicationContext).location().stop()
                // Location is stopped before stopService so no further fix can reach playalarm()
                // while the service shuts down.
                stopService(Intent(application, SpeedCameraDetectorLocationService::class.java))
                if (!speedlimitnull) {
                    //Stop the alarm sound.
                    mp!!.reset()
                    mp!!.stop()
                }
            }

            val LAYOUT_FLAG: Int
            // Android O and later require TYPE_APPLICATION_OVERLAY for windows drawn over other
            // apps; TYPE_PHONE serves earlier versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE
            }
            //set the layout parameters of the window

            params = WindowManager.LayoutParams(
                    // Shrink the window to wrap the content rather
                    // than filling the screen
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    // Display it on top of other application windows
                    LAYOUT_FLAG,
                    // Don't let it grab the input focus
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    // Make the underlying application window visible
                    // through any transparent parts
                    PixelFormat.TRANSLUCENT
            )

            // x and y are offsets from the gravity anchor, so y = 100 places the head 100 px below
            // the vertical centre.
            params!!.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            params!!.x = 0
            params!!.y = 100

            //Drag and move chat head using user's touch action.
            chatHead!!.setOnTouchListener(object : View.OnTouchListener {
                private var initialX: Int = 0
                private var initialY: Int = 0
                private var initialTouchX: Float = 0f
                private var initialTouchY: Float = 0f

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        // Returning true on DOWN is what keeps MOVE and UP events coming to this
                        // listener.
                        MotionEvent.ACTION_DOWN -> {
                            initialX = params!!.x
                            initialY = params!!.y
                            initialTouchX = event.rawX
                            initialTouchY = event.rawY
                            return true
                        }
                        MotionEvent.ACTION_UP -> return true
                        MotionEvent.ACTION_MOVE -> {
                            // Raw screen coordinates are used because the view itself moves. For
                            // example, DOWN at (200, 500) with the window at (0, 100), then MOVE
                            // to (260, 450), gives a new position of (60, 50).
                            params!!.x = initialX + (event.rawX - initialTouchX).toInt()
                            params!!.y = initialY + (event.rawY - initialTouchY).toInt()
                            try {
                                windowManager!!.updateViewLayout(chatHead, params)
                            } catch (e: IllegalArgumentException) {
                                e.printStackTrace()
                            }
                            return true
                        }
                    }
                    return false
                }
            })

            // The view is added last, once params and listeners are set. BadTokenException is
            // caught so the service still runs and location updates still start; chatHead is
            // dropped then, as there is no window to update or remove.
            windowManager!!.addView(chatHead, params)
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
            chatHead = null
        }

    }

    /**
     * Starts location updates for a continuous location request.
     */
    private fun startLocationListener() {
        // A distance of 0 and an interval of 1000 ms ask for a fix about every second, even when
        // the device is not moving.
        val builder = LocationParams.Builder()
                .setAccuracy(LocationAccuracy.HIGH)
                .setDistance(0.0f)
                .setInterval(1000L)
        SmartLocation.with(this).location()
                .continuous()
                .config(builder.build())
                .start { location ->
                    // Updating speed in km/h
                    speed = (location.speed * 18 / 5).toDouble()
                    // location.speed is in m/s. For km/h it is multiplied by 18/5 = 3.6, so 10 m/s
                    // gives 36. For mi/h it is multiplied by 2.23694, so 10 m/s gives 22.37.
                    if (speedunitsPref == "mi/h") {
                        // Convert from m/s to mi/h
                        speed = location.speed * 2.23694
                    }
                    val speed2s = String.format("%.2f", speed)
                    // Truncation, not rounding: 59.9 becomes 59, which stays below a limit of 60.
                    var speed2i = speed.toInt()
                    // The text views exist only once showui() has inflated the layout.
                    if (chatHead != null) {
                        blueCircletext!!.text = speed2i.toString()+""
                        speedunits!!.text = speedunitsPref
                    }
                    if (!speedlimitnull) {
                        // The limit is read on every fix, so a changed speedlimit affects the
                        // alarm, but speedlimitnull keeps its onCreate value.
                        if (speed2i >= speedlimit) {
                            playalarm()
                        }
                    }
                }
    }

    protected fun stopLocationUpdates() {

    }

    fun playalarm() {
        mp!!.start()
    }

    fun stopalarm() {
        mp!!.stop()
    }

    fun checknullspeedlimit() {
        // A speedlimit of 0 means no limit: the alarm is never armed and the red circle shows
        // "---".
        if (speedlimit == 0) speedlimitnull = true
    }

    companion object {
        /**
         * These values are shared by all instances. speedlimit must be set before the service is
         * created, because onCreate and showui read it.
         */
        var speedlimit = 1
        internal var speed = 0.0
        private val INTERVAL = 2000L
        private val FASTEST_INTERVAL = 1000L
        internal var distance = 0.0
    }
}
