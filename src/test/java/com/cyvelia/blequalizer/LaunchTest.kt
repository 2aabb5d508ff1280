package com.cyvelia.blequalizer

import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import com.cyvelia.blequalizer.activities.SplashActivity
import com.cyvelia.blequalizer.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherActivityStartsWithItsLayout() {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launcher.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(launcher)).setup().get()
        assertNotNull(splash.findViewById<AppCompatTextView>(R.id.tvAppVersion))
    }
}
