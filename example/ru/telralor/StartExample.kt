// Starts the app in its host, Robolectric, against the stand-in server of stubs/, and prints what
// the main screen lists. Run: mvn test -Dtest=StartExample
package ru.telralor

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import org.junit.Test
import org.junit.runner.RunWith

import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import ru.telralor.splash.SplashActivity
import ru.telralor.stubs.NewspaperServer

@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        val port = NewspaperServer().start()
        System.setProperty("newspaper.url", "http://127.0.0.1:$port/wp-json/")
        // District sites are reached through the stand-in as an http proxy.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "$port")
        println("Application: ${RuntimeEnvironment.getApplication().javaClass.name}")

        var activity: FragmentActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("Shows ${activity.javaClass.simpleName}")
        waitUntil { activity.isFinishing }
        val intent = shadowOf(activity).nextStartedActivity
        val next = Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java)
        activity = Robolectric.buildActivity(next, intent).setup().get()
        println("Shows ${activity.javaClass.simpleName}")

        val list = activity.supportFragmentManager.findFragmentByTag("news")!!.requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount > 0 }
        list.texts(R.id.titleTextView).forEach { println("  $it") }
    }
}
