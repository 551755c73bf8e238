/*
 * Checks that the info menu item of MainActivity starts AboutUsActivity, and that each of its five
 * link buttons starts an ACTION_VIEW intent carrying the URL from the matching string resource.
 */
package ru.telralor.activities

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.telralor.R
import ru.telralor.TestServer

@RunWith(RobolectricTestRunner::class)
class AboutUsActivityTest {

    @Test
    fun infoOpensAboutUsWhoseButtonsOpenLinks() {
        // With no bodies served, the main screen's requests answer 404, and no bodies are left
        // over from another test.
        TestServer.reset()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.menu_info)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AboutUsActivity::class.java.name, intent.component!!.className)

        val about = Robolectric.buildActivity(AboutUsActivity::class.java, intent).setup().get()
        // Each click is read back at once with nextStartedActivity, so every button is checked
        // against its own intent.
        mapOf(R.id.activity_about_us_go_to_web_button to R.string.about_us_web, R.id.vk_button to R.string.vk_url,
            R.id.twitter_button to R.string.twitter_url, R.id.facebook_button to R.string.facebook_url,
            R.id.instagram_button to R.string.instagram_url).forEach { (button, url) ->
            about.findViewById<View>(button).performClick()
            val link = shadowOf(about).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, link.action)
            assertEquals(about.getString(url), link.dataString)
        }
    }
}
