/*
 * Wraps a Context to set up the app's notification channel and to build notifications bound to it.
 * The init block calls createChannels, so every new instance registers the channel before a caller
 * can ask for a builder. The NotificationManager is fetched lazily through the manager getter and
 * cached in mManager. createChannels and outside callers such as the publisher's notify call share
 * that cached instance. Both the channel and the Notification.Builder constructor need API 26, so
 * instances are meant to be created only after a version check like the one in the publisher.
 */
package com.belsato.traffic.speed.camera.detector

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.os.Build.VERSION_CODES

import androidx.annotation.RequiresApi

class SpeedCameraDetectorNotificationUtils(internal var context: Context) : ContextWrapper(context)
{

    /**
     * Stays null until the manager getter is first read; it is then reused for the life of this
     * object.
     */
    private var mManager: NotificationManager? = null

    /**
     * On first access the getter looks up the system service and stores it; later reads return the
     * stored instance.
     */
    val manager: NotificationManager
        get()
        {
        if (mManager == null)
        {
            mManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        }
        return mManager as NotificationManager
    }


    init
    {
        // This runs on each construction; registering a channel id that already exists does not
        // reset what the user has changed for it.
        createChannels()
    }

    @RequiresApi(api = VERSION_CODES.O)
    fun createChannels()
    {

        // create android channel
        val mAndroidChannel = NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
        // Sets whether notifications posted to this channel should display notification lights
        mAndroidChannel.enableLights(true)
        // Sets whether notification posted to this channel should vibrate.
        mAndroidChannel.enableVibration(true)
        // Sets the notification light color for notifications posted to this channel
        mAndroidChannel.lightColor = Color.GREEN
        // Sets how notifications posted to this channel appear on the lockscreen
        mAndroidChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        // The channel has to be registered before any notification that names ANDROID_CHANNEL_ID
        // is posted, or on API 26 and up that notification is not shown.
        manager.createNotificationChannel(mAndroidChannel)

    }

    /**
     * The two-argument Notification.Builder only exists from API 26, so callers must check the
     * version first, as the publisher does.
     */
    @SuppressLint("NewApi")
    fun getAndroidChannelNotification(title: String, body: String): Notification.Builder
    {

        val myIntent =
            Intent(context, SpeedCameraDetectorSplashActivity::class.java)
        myIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Request code 0 and the same target give the same pending intent as the publisher's
        // older-device path, so both open the splash screen in the same way.
        val pendingIntent = PendingIntent.getActivity(context, 0, myIntent, 0)


        // With auto-cancel, the notification is removed when tapped; the NotificationCompat path
        // in the publisher does not set this.
        return Notification.Builder(applicationContext, ANDROID_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(pendingIntent)
            .setSmallIcon(android.R.drawable.stat_notify_more)
            .setAutoCancel(true)
    }


    companion object
    {
        val ANDROID_CHANNEL_ID = "com.example.tutsplustalerts.ANDROID"
        val IOS_CHANNEL_ID = "com.example.tutsplustalerts.IOS"
        val ANDROID_CHANNEL_NAME = "ANDROID CHANNEL"
        val IOS_CHANNEL_NAME = "IOS CHANNEL"
    }
}
