package com.cyvelia.blequalizer

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvelia.blequalizer.activities.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the app on its host here, as Android would: the stub backend, then the manifest's launcher
 * activity, and each screen the app opens until the main screen, printing each with its texts.
 * Not one of the tests: run it with `mvn -B -q surefire:test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val backend = Host.backend()
        try {
            Host.start()
            var screen: ActivityController<out Activity> = Host.launch().also { printScreen(it.get()) }
            var waited = 0
            while (screen.get() !is MainActivity) {
                check(waited++ < 600) { "the main screen did not come up within a minute" }
                Host.idle(100)
                val next = shadowOf(Host.app).nextStartedActivity ?: continue
                if (screen.get().isFinishing) screen.pause().stop().destroy()
                screen = show(Class.forName(next.component!!.className), next)
            }
        } finally {
            backend.stop()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun show(type: Class<*>, intent: android.content.Intent): ActivityController<out Activity> =
        Robolectric.buildActivity(type as Class<Activity>, intent).setup().also { printScreen(it.get()) }

    private fun printScreen(activity: Activity) {
        println("== " + activity.javaClass.simpleName)
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("   " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
