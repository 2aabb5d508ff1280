/*
 * Runs once to schedule NotificationWorkManager as named periodic work, repeating every 12 hours.
 * That work only runs while a network is connected. The worker's class name serves both as the
 * unique work name and as its tag, so other code can find or cancel the schedule by that string.
 */
package com.cyvelia.blequalizer.notification.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

class NotificationWorkStart(
    context: Context,
    workerParams: WorkerParameters
) : Worker(
    context, workerParams
) {

    override fun doWork(): Result {
        // The constraint applies to every periodic run, so a run that falls due while offline
        // waits until a connection is available.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // run scheduled worker every 12 hours
        val periodicWorkRequest: PeriodicWorkRequest = PeriodicWorkRequest.Builder(
            NotificationWorkManager::class.java, 12L,
            TimeUnit.HOURS
        )
            .addTag(NotificationWorkManager::class.java.name)
            .setConstraints(constraints)
            .build()

        // KEEP leaves an existing schedule with this name untouched and drops the new request, so
        // running this worker again does not reset the 12-hour timer.
        WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork(
            NotificationWorkManager::class.java.name,
            ExistingPeriodicWorkPolicy.KEEP,
            periodicWorkRequest
        )
        return Result.success()
    }
}
