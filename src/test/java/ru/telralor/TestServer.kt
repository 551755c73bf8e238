package ru.telralor

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.net.InetAddress

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.robolectric.Shadows.shadowOf

/**
 * One local server for the whole run, as RequestManager reads newspaper.url once. Each test puts
 * the bodies it serves in [bodies], keyed by request path; other paths answer 404.
 */
object TestServer {

    val bodies = mutableMapOf<String, String>()
    val requests = mutableListOf<String>()

    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                synchronized(requests) { requests += request.path }
                val body = bodies[request.path] ?: return MockResponse().setResponseCode(404)
                return MockResponse().setBody(body)
            }
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    val port = server.port

    fun reset(vararg served: Pair<String, String>) {
        System.setProperty("newspaper.url", server.url("/wp-json/").toString())
        bodies.clear()
        bodies.putAll(served.map { "/wp-json/${it.first}" to it.second })
        synchronized(requests) { requests.clear() }
    }

    fun requested(path: String) = synchronized(requests) { "/wp-json/$path" in requests }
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
    if (id == this.id && this is TextView) return listOf(text.toString())
    if (this !is ViewGroup) return emptyList()
    return (0 until childCount).flatMap { getChildAt(it).texts(id) }
}
