/*
 * Robolectric tests that the splash screen finishes and starts MainActivity, both when the served
 * settings body is valid JSON and when it is not, and that a valid include value reaches
 * ConfigRepository.
 */
package ru.telralor.splash

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import ru.telralor.ConfigRepository
import ru.telralor.TestServer
import ru.telralor.activities.MainActivity
import ru.telralor.waitUntil

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun startOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Waiting on isFinishing lets the splash act on the settings response before the next
        // started activity is read.
        waitUntil { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun storesConfigAndOpensMain() {
        TestServer.reset("meanwhile/setting" to """{"include": "3,5"}""")
        startOpensMain()
        assertEquals("3,5", ConfigRepository.categoriesInclude)
    }

    @Test
    fun opensMainWhenConfigFails() {
        TestServer.reset("meanwhile/setting" to "not json")
        startOpensMain()
    }
}
