/*
 * Shows an about screen with an up arrow in its toolbar and buttons that each open a web address
 * taken from string resources through Utils.openWebSite.
 */
package ru.telralor.activities

import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import ru.telralor.R
import ru.telralor.utils.Utils

class AboutUsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        setSupportActionBar(findViewById(R.id.activity_about_us_toolbar))

        // supportActionBar is set only by the setSupportActionBar call just above, so these lines
        // must stay after it or the !! would throw.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.title_activity_about_us)

        createUi()
    }

    /**
     * Each listener reads its URL from resources at click time, so changing a link needs only the
     * string resource, not this code.
     */
    private fun createUi() {
        findViewById<Button>(R.id.activity_about_us_go_to_web_button)
                .setOnClickListener {
                    Utils.openWebSite(this, resources.getString(R.string.about_us_web))
                }

        findViewById<ImageButton>(R.id.vk_button).setOnClickListener {
            Utils.openWebSite(this, resources.getString(R.string.vk_url))
        }

        findViewById<ImageButton>(R.id.twitter_button).setOnClickListener {
            Utils.openWebSite(this, resources.getString(R.string.twitter_url))
        }

        findViewById<ImageButton>(R.id.facebook_button).setOnClickListener {
            Utils.openWebSite(this, resources.getString(R.string.facebook_url))
        }

        findViewById<ImageButton>(R.id.instagram_button).setOnClickListener {
            Utils.openWebSite(this, resources.getString(R.string.instagram_url))
        }
    }

}
