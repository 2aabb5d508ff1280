/*
 * Posts a single notification whose tap opens the splash screen, with the app name as title and a
 * fixed description as text. NotificationWorkStart enqueues this worker as periodic work every 12
 * hours. The "REMOVE_ADS_KEY" preference decides whether anything is shown.
 */
package com.cyvelia.blequalizer.notification.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.application.BaseApplication
import com.cyvelia.blequalizer.utils.extensions.getSplashIntent
import com.cyvelia.blequalizer.utils.extensions.showNotification

class NotificationWorkManager(val context: Context, workerParams: WorkerParameters) : Worker(
    context, workerParams
) {

    override fun doWork(): Result {
        val channelId = context.packageName + "ANDROID"
        val intent = context.getSplashIntent()
        val contentTitle = context.resources.getString(R.string.app_name)
        // The channel id is the package name plus a suffix, so every run posts to the same
        // channel, which showNotification creates on API 26 and above.
        val contentText = context.resources!!.getString(R.string.notification_description)

        val removeAds: Boolean =
            AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)
        // When the flag is true, nothing is posted, but the worker still returns success, so the
        // periodic schedule keeps running.
        if (removeAds == false) {
            context.showNotification(
                channelId,
                (applicationContext as BaseApplication).generateUniqueId(),
                contentTitle,
                contentText,
                intent
            )
        }
        return Result.success()
    }
}
