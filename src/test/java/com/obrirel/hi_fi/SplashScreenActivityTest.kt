/*
 * Checks that the launcher activity is the splash screen and that, after one second of looper
 * time, it opens login when no one is logged in and the main screen after login. screenAfterSplash
 * runs the whole path, so one helper serves both states.
 */
package com.obrirel.hi_fi

import android.content.Intent
import android.os.Looper
import com.obrirel.hi_fi.activities_auth.LoginActivity
import com.obrirel.hi_fi.activities_auth.SplashScreenActivity
import com.obrirel.hi_fi.activities_modules.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {

    /** Starts the manifest's launcher and gives the screen it opens after the splash's second. */
    private fun screenAfterSplash(): String? {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashScreenActivity::class.java.name, launcher.component!!.className)
        launch(SplashScreenActivity::class.java, Intent(launcher))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        return nextStarted()?.component?.className
    }

    @Test
    fun opensLoginUntilLoggedInThenHome() {
        // Both checks share one test so the second launch sees the login done between them.
        assertEquals(LoginActivity::class.java.name, screenAfterSplash())
        logIn()
        assertEquals(MainActivity::class.java.name, screenAfterSplash())
    }
}
