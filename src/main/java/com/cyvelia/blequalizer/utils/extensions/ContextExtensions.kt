/*
 * Gathers Context extensions and top-level helpers used across the app: building the splash
 * intent, posting notifications, opening the store, settings or share sheet, checking connectivity
 * and the install source, and timing the next check. Several helpers share state through
 * EqualizerState, which supplies the first check hour and stores the screen size. AppPref's
 * "REMOVE_ADS_KEY" flag gates token deletion. The notification worker chains two of them, passing
 * the intent from getSplashIntent into showNotification.
 */
package com.cyvelia.blequalizer.utils.extensions

import android.annotation.TargetApi
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.ads.log.AdLog
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.activities.SplashActivity
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Calendar
import java.util.concurrent.TimeUnit

fun Context.getSplashIntent(): Intent {
    val intent = Intent(this, SplashActivity::class.java)
    // NEW_TASK together with CLEAR_TASK replaces any existing task, so tapping starts the splash
    // screen on a fresh stack; NEW_TASK is also needed when starting from a non-Activity context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    // This extra lets the splash screen tell a notification launch apart from a normal start.
    intent.putExtra("launchedFromNotif", true)
    return intent
}

fun deleteFirebaseToken() {
    val removeAds: Boolean =
        AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)
    // The token is deleted only when the flag is true; otherwise the call does nothing.
    if (removeAds) {
        FirebaseMessaging.getInstance().deleteToken()
    }
}

/**
 * Returns the minutes until the next check hour: EqualizerState.getFirstCheckHour() today, or 12
 * hours later if that time has passed, or the first again tomorrow if both have. Example: with the
 * value 9 at 14:30, 09:00 has passed, so the wait to 21:00 is 390 minutes; at 22:00 the wait to
 * 09:00 tomorrow is 660 minutes.
 */
fun minutesUntilNextCheck(): Long {
    val nowCalendar = Calendar.getInstance()
    val minCheckCalendar = Calendar.getInstance()
    val maxCheckCalendar = Calendar.getInstance()
    minCheckCalendar[Calendar.HOUR_OF_DAY] = EqualizerState.getFirstCheckHour()
    minCheckCalendar[Calendar.MINUTE] = 0
    minCheckCalendar[Calendar.SECOND] = 0
    // Calendar is lenient by default, so an hour above 23 rolls into the next day; for example, a
    // first hour of 13 gives 25, which becomes 01:00 tomorrow.
    maxCheckCalendar[Calendar.HOUR_OF_DAY] = EqualizerState.getFirstCheckHour() + 12
    maxCheckCalendar[Calendar.MINUTE] = 0
    maxCheckCalendar[Calendar.SECOND] = 0
    val now = nowCalendar.time
    val minCheck = minCheckCalendar.time
    val maxCheck = maxCheckCalendar.time
    var minutesCheck = minCheck.time - now.time
    if (minutesCheck <= 0) {
        minutesCheck = maxCheck.time - now.time
    }
    // Both have passed (an hour below 12, late in the day): the next check is tomorrow's first.
    if (minutesCheck <= 0) {
        minCheckCalendar.add(Calendar.DATE, 1)
        minutesCheck = minCheckCalendar.timeInMillis - now.time
    }
    // The conversion truncates, so a wait of 59.9 minutes returns 59.
    return TimeUnit.MILLISECONDS.toMinutes(minutesCheck)
}

fun Context.isInternetConnected(): Boolean {
    // The application context's service is tried first; if that throws, this context's own service
    // is tried, and null results only when both fail.
    val connManager: ConnectivityManager? = try {
        applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    } catch (e1: Exception) {
        e1.printStackTrace()
        try {
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        } catch (e2: Exception) {
            e2.printStackTrace()
            null
        }
    }
    try {
        if (connManager != null) {
            // On API 21 and above only the active network counts, and a network that is still
            // connecting already returns true. Older versions scan every network and need one in
            // the CONNECTED state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val activeNetworkInfo = connManager.activeNetworkInfo
                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
                    return true
                }
            } else {
                val netInfos = connManager.allNetworkInfo
                for (info in netInfos) {
                    if (info.state == NetworkInfo.State.CONNECTED) {
                        AdLog.logError(
                            "Utils",
                            "isConnectingToInternet: NETWORKNAME=" + info.typeName
                        )
                        return true
                    }
                }
            }
        } else {
            return false
        }
    } catch (e: Exception) {
        // Any exception while querying falls through to the final false, so callers get "not
        // connected" rather than an error.
        e.printStackTrace()
    }
    return false
}

fun Activity.openAppSettings(requestCode: Int) {
    val intent = Intent()
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    val uri = Uri.fromParts("package", packageName, null)
    intent.data = uri
    // Only a positive request code uses startActivityForResult; zero or a negative value starts
    // settings with no result callback.
    if (requestCode > 0) {
        this.startActivityForResult(intent, requestCode)
    } else {
        this.startActivity(intent)
    }
}

fun Context.openPlayStore() {
    val appPackageName = packageName // get current app packageName
    val intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("market://details?id=$appPackageName")
    )
    // NO_HISTORY keeps the store out of the back stack, and the task flags open it as a separate
    // task; NEW_DOCUMENT is added only where the API supports it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    } else {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // If no app handles the market scheme, the same package page opens as a web link instead.
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
            )
        )
    }
}

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
fun Context.storeScreenSize() {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val screenSize = Point()
    @Suppress("DEPRECATION")
    display.getSize(screenSize)
    EqualizerState.setScreenWidth(screenSize.x)
    EqualizerState.screenHeight = screenSize.y
}

fun Context.shareApp(shareText: String) {
    val builder = StringBuilder()
    builder.append(shareText)
    builder.append("\n")
    builder.append("\n")
    // The message is the caller's text, a blank line, then the store link for this package.
    builder.append("https://play.google.com/store/apps/details?id=$packageName")
    val sendIntent = Intent()
    sendIntent.action = Intent.ACTION_SEND
    sendIntent.putExtra(Intent.EXTRA_TEXT, builder.toString())
    sendIntent.type = "text/plain"
    startActivity(Intent.createChooser(sendIntent, "Share"))
}

fun Context.showNotification(
    channelId: String, notificationId: Int, contentTitle: String, contentText: String,
    intent: Intent
) {
    val notifyManager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // Request code 0 and the same intent are used for every call, so each notification shares one
    // PendingIntent. It is immutable on API 31 and above and one-shot below that.
    val pendingIntent =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        ) else PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT
        )
    val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    val color = ContextCompat.getColor(this, R.color.colorPrimary)

    // Channels exist only from API 26. Creating a channel whose id already exists does not change
    // its importance, so settings chosen on the first call stay in effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationChannel = NotificationChannel(
            channelId,
            getString(R.string.scheduled_notification),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationChannel.description = getString(R.string.scheduled_notification)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.BLUE
        notificationChannel.enableVibration(true)
        notificationChannel.setShowBadge(true)
        notifyManager.createNotificationChannel(notificationChannel)
    }
    val builder = NotificationCompat.Builder(this, channelId)
    builder.setSmallIcon(R.mipmap.ic_launcher_round)
    builder.setContentTitle(contentTitle)
    builder.setContentText(contentText)
    val bigText = NotificationCompat.BigTextStyle()
    bigText.bigText(contentText)
    builder.setStyle(bigText)
    builder.setAutoCancel(true)
    builder.setSound(soundUri)
    builder.setDefaults(Notification.DEFAULT_ALL)
    builder.color = color
    builder.setContentIntent(pendingIntent)

    // Posting with an id already showing replaces that notification, so the caller's id decides
    // whether notifications stack or replace one another.
    notifyManager.notify(notificationId, builder.build())
}

fun Context.isInstalledFromKnownStore(): Boolean {
    val knownStores = listOf(
        "com.android.vending",             // Google Play Store
        "com.google.android.feedback",     // Google Play Store internal
        "com.sec.android.app.samsungapps", // Samsung Galaxy Store
        "com.realmestore.app",             // Realme Store
        "com.amazon.venezia",              // Amazon AppStore
        "vivo",                            // Vivo
        "xiaomi",                          // Xiaomi
        "com.heytap.market"                // OPPO App Market
    )
    // A null package manager or installer, such as for an app installed from a file, yields false.
    @Suppress("DEPRECATION")
    val installer = packageManager?.getInstallerPackageName(packageName)
    // Matching is by substring, so an installer name such as "com.android.vending" matches, and so
    // does any name containing a short entry like "vivo".
    return installer?.let { installerName ->
        knownStores.any { installerName.contains(it) }
    } ?: false
}
