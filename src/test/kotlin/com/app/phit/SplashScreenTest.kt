/*
 * Checks where the splash screen sends the user once its delay has passed. With no stored user id
 * it opens the welcome screen, and with one it opens the container screen. Each test prepares the
 * app environment first, then builds the splash and advances the main looper past the delay.
 */
package com.app.phit

import android.os.Looper
import com.app.phit.preference.MyPreference
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.splash.SplashScreen
import com.app.phit.screen.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    @Before
    fun backend() {
        appEnvironment()
    }

    private fun nextScreenAfterSplash(): String {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // Advancing 100 ms past SPLASH_ELAPSED_TIME makes sure the delayed start has run before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_ELAPSED_TIME + 100L))
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun withoutStoredUserOpensWelcome() {
        assertEquals(WelcomeActivity::class.java.name, nextScreenAfterSplash())
    }

    @Test
    fun withStoredUserOpensContainer() {
        // Storing the id before the splash is built is what selects the container route.
        MyPreference(RuntimeEnvironment.getApplication()).userId = "101"
        assertEquals(ContainerActivity::class.java.name, nextScreenAfterSplash())
    }
}
