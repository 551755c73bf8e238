package ru.telralor

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.net.InetAddress
import java.util.concurrent.TimeUnit

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.robolectric.Shadows.shadowOf

/**
 * One local server for the whole run, as RequestManager reads newspaper.url once; it is the http
 * proxy too, so district sites reach it. Each test puts the bodies it serves in [bodies], keyed by
 * the path under wp-json/ (or the whole URL for a district site); others answer 404.
 */
object TestServer {

    val bodies = mutableMapOf<String, String>()
    val requests = mutableListOf<String>()

    /** Milliseconds each answer waits before it is sent. */
    var delay = 0L

    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The request line, as path holds only "/" for a request through the proxy.
                val path = request.requestLine.split(' ')[1]
                synchronized(requests) { requests += path }
                val body = bodies[path] ?: return MockResponse().setResponseCode(404)
                return MockResponse().setBody(body).setHeadersDelay(delay, TimeUnit.MILLISECONDS)
            }
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    private fun key(path: String) = if (path.startsWith("http")) path else "/wp-json/$path"

    fun reset(vararg served: Pair<String, String>) {
        System.setProperty("newspaper.url", server.url("/wp-json/").toString())
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port.toString())
        delay = 0
        bodies.clear()
        bodies.putAll(served.map { key(it.first) to it.second })
        synchronized(requests) { requests.clear() }
    }

    fun requested(path: String) = synchronized(requests) { key(path) in requests }
}

/**
 * Runs the main looper, where the answers arrive, until [condition] holds.
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Lays the view out on a phone-sized screen and gives the texts of the TextViews with [id] in it.
 */
fun View.texts(id: Int): List<String> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return found(id).map { it.text.toString() }
}

private fun View.found(id: Int): List<TextView> = when {
    this is TextView && this.id == id -> listOf(this)
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).found(id) }
    else -> emptyList()
}
