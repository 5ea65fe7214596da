package com.app.phit

import android.os.Looper
import com.app.phit.screen.splash.SplashScreen
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.system.exitProcess

/** The start command: launches the app under Robolectric against the stand-in backend and prints the screen reached. */
object RunApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(AppSession::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/** One app session (not a test: surefire's includes don't match it). */
@RunWith(RobolectricTestRunner::class)
class AppSession {
    @Test
    fun run() {
        appEnvironment()
        println("backend: " + Backend.server.baseUrl)
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_ELAPSED_TIME + 100L))
        val screen = follow(splash).get()
        waitUntil(2_000) { false }
        println("screen: " + screen.javaClass.simpleName)
        visibleTexts(screen.window.decorView).forEach { println("  " + it) }
    }
}
