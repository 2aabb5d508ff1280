/*
 * Turns incoming Firebase Cloud Messaging notification payloads into local notifications. Each
 * message gets a channel id built from the package name and a time-based notification id.
 * sendOtherNotification then shows it unless the stored REMOVE_ADS_KEY flag is true.
 */
package com.cyvelia.blequalizer.notification.push.service

import android.content.Intent
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.activities.SplashActivity
import com.cyvelia.blequalizer.application.BaseApplication
import com.cyvelia.blequalizer.utils.extensions.showNotification
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Date
import java.util.Random

class FCMIntentService : FirebaseMessagingService() {
    private var notificationId = 0
    private var channelId: String? = null

    override fun onMessageReceived(message: RemoteMessage) {
        channelId = packageName + "PUSH"
        // Seconds since the epoch, taken modulo Int.MAX_VALUE so the value fits an Int; e.g.
        // 5,000,000,000,000 ms gives 5,000,000,000 s, which wraps to 705,032,706. The fallback
        // lies in 10..9008.
        notificationId = try {
            (Date().time / 1000L % Int.MAX_VALUE).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            Random().nextInt(8999) + 10
        }
        sendOtherNotification(message)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }


    private fun sendOtherNotification(otherData: RemoteMessage) {

        val notificationData = otherData.notification

        if (notificationData != null) {
            val title = notificationData.title
            val description = notificationData.body
            var isAppInForeground = true
            // If reading the foreground flag fails, even through a failed class initialisation,
            // the default of true stays and a SplashActivity intent is used.
            try {
                isAppInForeground = BaseApplication.appInForeground
            } catch (e: ExceptionInInitializerError) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: NoClassDefFoundError) {
                e.printStackTrace()
            }
            val intent: Intent?
            intent = if (isAppInForeground) {
                Intent(applicationContext, SplashActivity::class.java)
            } else {
                null
            }
            // A missing title or body also suppresses the notification; messages that arrive while
            // the app is in the background are given an empty Intent.
            if (!AppPref.getInstance().getValue("REMOVE_ADS_KEY", false)!! && channelId != null && title != null && description != null) {
                showNotification(
                    channelId!!, notificationId, title, description,
                    intent ?: Intent()
                )
            }
        }
    }
}
