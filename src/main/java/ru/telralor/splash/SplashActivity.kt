package ru.telralor.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_splash.*

import ru.telralor.R
import ru.telralor.activities.MainActivity

/**
 * Splash activity that hides status bar of the device.
 */
class SplashActivity : AppCompatActivity() {

    /**
     * Tracks whether the controls are shown. toggle() depends on it matching the last hide() or
     * show().
     */
    private var mVisible: Boolean = false
    private val mHideHandler = Handler()
    /**
     * IMMERSIVE_STICKY lets a swipe show the bars briefly, and they hide again on their own.
     */
    private val mHidePart2Runnable = Runnable {
        // Delayed removal of status and navigation bar
        fullscreen_content.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
    private val mShowPart2Runnable = Runnable {
        // Delayed display of UI elements
        supportActionBar?.show()
        fullscreen_content_controls.visibility = View.VISIBLE
    }
    private val mHideRunnable = Runnable {
        hide()
    }
    /**
     * The ViewModel outlives configuration changes, so its init request is not repeated on
     * rotation.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(SplashViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(R.style.FullscreenTheme)
        setContentView(R.layout.activity_splash)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        mVisible = true

        // The value is ignored. Any posted value, on success or failure, hides the progress bar
        // and leaves the splash.
        viewModel.showProgress.observe(this, Observer { showProgress: Boolean? ->
            progressBar.visibility = View.GONE
            openMain()
        })

        fullscreen_content.setOnClickListener { toggle() }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Hides the bars 100 ms after creation, once the views exist.
        delayedHide(100)
    }

    private fun openMain() {
        startActivity(
            Intent(this, MainActivity::class.java).apply {
                // Together with finish(), this keeps the splash out of the back stack.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        )
        finish()
    }

    private fun toggle() {
        if (mVisible) hide() else show()
    }

    private fun hide() {
        // Hide UI first
        supportActionBar?.hide()
        fullscreen_content_controls.visibility = View.GONE
        mVisible = false

        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.removeCallbacks(mShowPart2Runnable)
        // Cancelling the pending show first keeps a quick toggle from re-showing the controls
        // after the bars go. The delay lets the action bar and controls hide before the system
        // bars change.
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY.toLong())
    }

    private fun show() {
        // Show the system bar
        fullscreen_content.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        mVisible = true

        // Schedule a runnable to display UI elements after a delay
        mHideHandler.removeCallbacks(mHidePart2Runnable)
        mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY.toLong())
    }

    /**
     * Schedules a call to hide() in [delayMillis], canceling any
     * previously scheduled calls.
     */
    private fun delayedHide(delayMillis: Int) {
        mHideHandler.removeCallbacks(mHideRunnable)
        mHideHandler.postDelayed(mHideRunnable, delayMillis.toLong())
    }

    companion object {
        private const val AUTO_HIDE = true

        private const val AUTO_HIDE_DELAY_MILLIS = 3000

        /**
         * Delay between UI widget updates and a change of the status
         * and navigation bar.
         */
        private var UI_ANIMATION_DELAY = 300
    }
}
