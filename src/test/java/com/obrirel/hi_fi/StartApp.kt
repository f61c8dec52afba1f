package com.obrirel.hi_fi

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app as its users do, from the manifest's launcher, against the backend stand-in, and
 * prints the screen it reaches. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        startBackend()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<android.app.Activity>, launcher).setup().get()
        println("Started ${splash.javaClass.simpleName}, backend at ${System.getProperty("hi_fi.base_url")}")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        val next = nextStarted()!!
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
        println("Reached ${screen.javaClass.simpleName}")
    }
}
