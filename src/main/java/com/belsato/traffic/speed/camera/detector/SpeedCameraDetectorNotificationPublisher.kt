/*
 * Receives a broadcast and posts one reminder notification, with its text picked at random from
 * four fixed messages. Before it builds anything, it writes false through
 * SaveValue.setNotification. On API 26 and up it delegates to the notification utils class, which
 * creates the channel and the builder, and posts with id 101. On older devices showNotification
 * builds the notification with NotificationCompat and posts it with id 1. In both paths a tap
 * opens the splash activity.
 */
package com.belsato.traffic.speed.camera.detector

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase.SaveValue

import java.util.Random

class SpeedCameraDetectorNotificationPublisher : BroadcastReceiver() {




    @RequiresApi(api = Build.VERSION_CODES.O)
    override fun onReceive(context: Context, intent: Intent) {

        // This runs on every broadcast, before any version check, so the flag is cleared on all
        // API levels.
        SaveValue(context).setNotification(false)

        val myNotifyArrayList= ArrayList<String>()
        myNotifyArrayList.add("Tap to view Speed Cameras in your city")
        myNotifyArrayList.add("Use Speed Camera detector to detect threat on road")
        myNotifyArrayList.add("Get Speed Limit Warning during Driving")
        myNotifyArrayList.add("Locate Speed Cameras in your City")


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationUtils =
                SpeedCameraDetectorNotificationUtils(
                    context
                )

                val nb: Notification.Builder =
                    notificationUtils.getAndroidChannelNotification(context.getString(R.string.app_name),
                        myNotifyArrayList[(Random()).nextInt(myNotifyArrayList.size)])


            // With a fixed id, a later broadcast replaces the earlier notification instead of
            // adding a second one.
            notificationUtils.manager.notify(101, nb.build())

        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            // This branch is the exact complement of the first check, so exactly one of the two
            // paths runs.
            showNotification(context,myNotifyArrayList[(Random()).nextInt(myNotifyArrayList.size)])

        }
    }


    private fun showNotification(context: Context, str:String)
    {


        val myIntent =
            Intent(context, SpeedCameraDetectorSplashActivity::class.java)
        // If the splash activity is already in the task, the activities above it are cleared and
        // the existing instance is reused instead of a new one being stacked.
        myIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val pendingIntent = PendingIntent.getActivity(context, 0, myIntent, 0)

        // No channel id is passed here, because this path only runs below API 26, where channels
        // do not exist.
        val mBuilder =
            NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(str)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The id here is 1 and not the 101 of the channel path; each path replaces only its own
        // earlier notification.
        notificationManager.notify(1, mBuilder.build())

    }



}
