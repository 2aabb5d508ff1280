/*
 * Runs a foreground service that keeps the equalizer alive and can show an on-screen overlay. On
 * creation it stores itself in a static field and posts an ongoing notification under id 125. If
 * the "overlay" preference is true, it then builds and shows an EqualizerOverlay. Start intents
 * relay start, stop and close actions as broadcasts, and some also call EqualizerController
 * directly. Destruction releases the controller, resets the stored band levels and clears both
 * static references, so getInstance and getOverlay then return null.
 */
package com.cyvelia.blequalizer.equalizer

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.ads.log.AdLog
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.activities.SplashActivity
import com.cyvelia.blequalizer.utils.view.EqualizerOverlay

class EqualizerService : Service() {
    private lateinit var manager: NotificationManager
    private lateinit var builder: NotificationCompat.Builder
    /**
     * Only assigned on Android O and later, so reading it on older versions would throw because it
     * is lateinit.
     */
    private lateinit var notificationChannel: NotificationChannel

    companion object {
        /**
         * Static holders let other components reach the running service and its overlay without
         * binding; onDestroy nulls both.
         */
        @SuppressLint("StaticFieldLeak")
        private var overlayView: EqualizerOverlay? = null
        private var instance: EqualizerService? = null

        fun getInstance(): EqualizerService? = instance

        fun getOverlay(): EqualizerOverlay? = overlayView
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Always promotes the service to the foreground first; the overlay appears only when the
     * stored "overlay" flag is true, which defaults to false.
     */
    private fun startOverlayIfEnabled() {
        startForegroundNotification()

        if (AppPref.getInstance().getValue("overlay", false) == true) {
            showOverlay()
        }
    }

    private fun startForegroundNotification() {
        manager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name, and the builder below reuses it so the
            // notification lands on this channel; low importance plus null sound keeps it silent.
            notificationChannel = NotificationChannel(packageName, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            notificationChannel.setDescription(getString(R.string.scheduled_notification))
            notificationChannel.enableLights(true)
            notificationChannel.setSound(null, null)
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET)
            notificationChannel.setLightColor(Color.BLUE)
            notificationChannel.enableVibration(false)
            notificationChannel.setVibrationPattern(longArrayOf(0))
            notificationChannel.setShowBadge(false)
            manager.createNotificationChannel(notificationChannel)
        }

        val intent = Intent(this, SplashActivity::class.java)
        val pendingIntent: PendingIntent?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(
                this,
                0, intent, PendingIntent.FLAG_MUTABLE
            )
        } else {
            pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                0
            )
        }

        builder = NotificationCompat.Builder(this, packageName)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setVibrate(longArrayOf(0))
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        builder.setVisibility(Notification.VISIBILITY_SECRET)
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        builder.setWhen(0)
        builder.setAutoCancel(true)
        builder.setOngoing(true)
        builder.setContentIntent(
            pendingIntent
        )

        // The same id is used for notify and startForeground, so both refer to one notification
        // rather than posting two.
        manager.notify(125, builder.build())
        startForeground(125, builder.build())
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // Because START_STICKY is returned, the system may restart the service with a null intent;
        // that case runs no action and only keeps the service alive.
        if (intent != null) {
            when (intent.action) {
                "START_EQUALIZER" -> {
                    val intent = Intent()
                    intent.setAction("START_EQUALIZER")
                    sendBroadcast(intent)
                }

                "STOP_EQUALIZER" -> {
                    EqualizerController.releaseAll()
                    val intent = Intent()
                    intent.setAction("STOP_EQUALIZER")
                    sendBroadcast(intent)
                }

                "SHOW_NOTIFICATION" -> {
                    EqualizerController.enableAll()
                }

                "CLOSE_NOTIFICATION" -> {
                    val intent = Intent()
                    intent.setAction("CLOSE_NOTIFICATION")
                    this.sendBroadcast(intent)
                    this.stopSelf()
                }
            }
        }
        return START_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        startOverlayIfEnabled()
    }

    override fun onDestroy() {
        AdLog.logEvent("aaa", "onDestroy")
        // The overlay is hidden here because its static reference is set to null below, after
        // which nothing could reach it to hide it.
        overlayView?.hide()
        EqualizerController.releaseAll()
        // Reset all five stored band levels to 1500
        AppPref.getInstance().setValue("equalizer1", 1500)
        AppPref.getInstance().setValue("equalizer2", 1500)
        AppPref.getInstance().setValue("equalizer3", 1500)
        AppPref.getInstance().setValue("equalizer4", 1500)
        AppPref.getInstance().setValue("equalizer5", 1500)
        overlayView = null
        instance = null

        super.onDestroy()
    }

    fun showOverlay() {
        overlayView = EqualizerOverlay(this)
        overlayView?.show()
    }
}
