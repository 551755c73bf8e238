/*
 * Tests the main screen's tabs against TestServer. It covers news paging and refresh, answers that
 * arrive after destroy, reuse of tab fragments across recreation, empty and failed lists, long
 * reads, category buttons and scroll-to-top. Helpers find a tab's view by tag, wait on the refresh
 * indicator, and lay out the list at a position to read its titles.
 */
package ru.telralor.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.telralor.R
import ru.telralor.TestServer
import ru.telralor.models.CategoryResponse
import ru.telralor.texts
import ru.telralor.waitUntil

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.tab(tag: String) = supportFragmentManager.findFragmentByTag(tag)!!.view!!

    private val View.list get() = findViewById<RecyclerView>(R.id.recyclerView)

    private val View.refresh get() = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

    // The fragment clears the refreshing indicator once the response is handled.
    private fun View.loaded() = apply { waitUntil { !refresh.isRefreshing } }

    /**
     * scrollToPosition takes effect only on the next layout, which texts performs. The titles
     * returned are therefore the rows bound around that position.
     */
    private fun View.titlesAt(position: Int): List<String> {
        list.scrollToPosition(position)
        return texts(R.id.titleTextView)
    }

    @Test
    fun newsListPagesAndRefreshes() {
        // news("A") gives A1 to A30. Only page 1 is served, so the first request for page 2
        // answers 404.
        TestServer.reset("meanwhile/v2/news?page=1" to news("A"))
        val news = main().tab("news").loaded()
        assertEquals(listOf("A1", "A2", "A3"), news.titlesAt(0).take(3))

        // A jump straight to the end, as a fling may give, loads the next page; a failed page is
        // asked for again on the next scroll.
        news.titlesAt(29)
        // Waits for the 404 for page 2 to be handled.
        news.loaded()
        assertTrue(TestServer.requested("meanwhile/v2/news?page=2"))
        // Keys in bodies carry the /wp-json/ prefix that reset adds, so this one is written out in
        // full.
        TestServer.bodies["/wp-json/meanwhile/v2/news?page=2"] = news("B")
        news.titlesAt(0)
        news.titlesAt(29)
        news.loaded()
        // 60 is A1–A30 plus B1–B30; the failed attempt added no rows.
        assertEquals(60, news.list.adapter!!.itemCount)
        assertEquals("B30", news.titlesAt(59).last())
        news.loaded()
        assertEquals("A1", news.titlesAt(0).first())

        TestServer.reset("meanwhile/v2/news?page=1" to news("C"))
        // The listener is read by reflection from a private field of SwipeRefreshLayout. Calling
        // it triggers a refresh without simulating a pull gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(news.refresh) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        news.loaded()
        assertTrue(TestServer.requested("meanwhile/v2/news?page=1"))
        // 30 rather than 60: the refresh replaced the paged list with the new first page.
        assertEquals(30, news.list.adapter!!.itemCount)
        assertEquals(listOf("C1", "C2", "C3"), news.titlesAt(0).take(3))
    }

    @Test
    fun answerAfterLeavingTheScreenIsIgnored() {
        // Both first pages are served, each held back 200 ms, so the answers reach their callbacks
        // only after destroy.
        TestServer.reset("meanwhile/v2/news?page=1" to "[]", "meanwhile/v2/longrids?page=1" to "[]")
        TestServer.delay = 200
        Robolectric.buildActivity(MainActivity::class.java).create().start().stop().destroy()
        // The answers arrive after the views are gone.
        val end = System.currentTimeMillis() + 1_000
        // Pumps the main looper for a second, longer than the delay, so the late callbacks run
        // inside the test. The test fails only if one of them throws.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun tabsDoNotPileUpAndSurviveRecreation() {
        TestServer.reset()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        fun select(item: Int) {
            controller.get().findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = item
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun shown() = controller.get().supportFragmentManager.fragments
            .filter { it.id == R.id.navHostFragment && !it.isHidden }.map { it.tag }
        // Districts and archive are each selected twice. With news that makes three fragments, so
        // a repeated selection reuses its fragment instead of adding one.
        listOf(R.id.districts_menu, R.id.archive_menu, R.id.districts_menu, R.id.archive_menu).forEach { select(it) }
        assertEquals(3, controller.get().supportFragmentManager.fragments.count { it.id == R.id.navHostFragment })

        // Fragments come back from saved state. Each selection must then show only the chosen tab
        // and keep the others hidden.
        controller.recreate()
        select(R.id.detail_news_menu)
        assertEquals(listOf("news_details"), shown())
        select(R.id.news_menu)
        assertEquals(listOf("news"), shown())
    }

    @Test
    fun emptyNewsShowsNoArticlesView() {
        // An empty array is a successful answer, so it shows the no-articles view, not an error.
        TestServer.reset("meanwhile/v2/news?page=1" to "[]")
        val news = main().tab("news").loaded()
        assertEquals(View.VISIBLE, news.findViewById<View>(R.id.noArticlesView).visibility)
        assertEquals(View.GONE, news.list.visibility)
    }

    @Test
    fun newsErrorShowsSnackbar() {
        // Only long reads are served, so news page 1 answers 404 and the news tab shows its error
        // snackbar.
        TestServer.reset("meanwhile/v2/longrids?page=1" to "[]")
        val activity = main()
        activity.tab("news").loaded()
        val snackbar = activity.window.decorView
            .findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(activity.getString(R.string.error_unable_to_get_articles_list), snackbar.text.toString())
    }

    @Test
    fun longReadsTabShowsDetailedList() {
        TestServer.reset("meanwhile/v2/longrids?page=1" to news("L", 3))
        val activity = main()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.detail_news_menu
        val longReads = activity.tab("news_details").loaded()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("news_details")!!.isVisible)
        assertEquals(listOf("L1", "L2", "L3"), longReads.texts(R.id.titleTextView))
        assertEquals(listOf("Short L1", "Short L2", "Short L3"), longReads.texts(R.id.subtitleTextView))
        // The served category name appears in upper case on the button.
        assertEquals(listOf("СПОРТ", "СПОРТ", "СПОРТ"), longReads.texts(R.id.categoryButton))
    }

    @Test
    fun categoryButtonOpensCategoryArticles() {
        // Every news item carries category 7, so its button opens a list that asks for posts of
        // category 7, page 1, which is served here.
        TestServer.reset("meanwhile/v2/news?page=1" to news("A", 3), "wp/v2/posts?categories=7&page=1" to posts("P", 2))
        val activity = main()
        val news = activity.tab("news").loaded()
        news.texts(R.id.titleTextView)
        news.list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Button>(R.id.categoryButton).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CategoryArticlesActivity::class.java.name, intent.component!!.className)

        val category = Robolectric.buildActivity(CategoryArticlesActivity::class.java, intent).setup().get()
        val root = category.findViewById<View>(R.id.activity_category_articles_container).loaded()
        assertEquals(listOf("P1", "P2"), root.texts(R.id.titleTextView))
        // The ISO date 2020-05-09T14:30:00 of each post is shown with a Russian month name and the
        // time.
        assertEquals(listOf("09 мая 2020 в 14:30", "09 мая 2020 в 14:30"), root.texts(R.id.dateTextView))
        assertEquals("Спорт", category.findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun toolbarTapScrollsListToTop() {
        TestServer.reset("meanwhile/v2/news?page=1" to news("A"), "wp/v2/posts?categories=7&page=1" to posts("P"))
        val main = main()
        scrollsToTop(main.tab("news").loaded(), main.findViewById(R.id.toolBar))

        val intent = CategoryArticlesActivity.createIntent(main, CategoryResponse(7, "Спорт", 3, ""))
        val category = Robolectric.buildActivity(CategoryArticlesActivity::class.java, intent).setup().get()
        scrollsToTop(category.findViewById<View>(R.id.activity_category_articles_container).loaded(),
            category.findViewById(R.id.toolbar))
    }

    private fun scrollsToTop(root: View, toolbar: Toolbar) {
        val layoutManager = root.list.layoutManager as LinearLayoutManager
        root.titlesAt(29)
        assertTrue(layoutManager.findFirstVisibleItemPosition() > 0)
        // The toolbar tap starts the scroll. Two seconds of looper time let it run to its end
        // before the list is laid out again.
        toolbar.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        root.texts(R.id.titleTextView)
        assertEquals(0, layoutManager.findFirstVisibleItemPosition())
    }
}

/**
 * Category JSON embedded in every news item. Its id 7 matches the posts key served in the category
 * tests.
 */
private const val CATEGORY = """{"id": 7, "name": "Спорт", "count": 3, "description": ""}"""

/**
 * Builds a JSON array of count news items. For example, news("L", 3) gives titles L1, L2, L3 with
 * shorts "Short L1" to "Short L3".
 */
private fun news(prefix: String, count: Int = 30) = (1..count).joinToString(",", "[", "]") {
    """{"id": $it, "title": "$prefix$it", "short": "Short $prefix$it", "date": "date", "category": $CATEGORY}"""
}

/**
 * Builds count posts with rendered title objects and one shared ISO date, which the category list
 * formats as asserted above.
 */
private fun posts(prefix: String, count: Int = 30) = (1..count).joinToString(",", "[", "]") {
    """{"id": $it, "date": "2020-05-09T14:30:00", "link": "link", "title": {"rendered": "$prefix$it"},
      "content": {"rendered": "c"}, "excerpt": {"rendered": "e"}, "authors_name": "a",
      "preview_img": null, "category_name": "Спорт"}"""
}
