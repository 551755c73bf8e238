/*
 * Tests the archive, categories and districts tabs of MainActivity. open resets TestServer with
 * empty news and long-reads pages plus the test's own bodies, builds the main screen, selects the
 * tab and returns the tab's view. started checks the next started intent and builds that activity,
 * so it must follow a click that starts one.
 */
package ru.telralor.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.R.id.snackbar_text
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.telralor.ConfigRepository
import ru.telralor.R
import ru.telralor.TestServer
import ru.telralor.archive.ArchiveAdapter
import ru.telralor.models.Configuration
import ru.telralor.models.DistrictsRepository
import ru.telralor.texts
import ru.telralor.waitUntil

@RunWith(RobolectricTestRunner::class)
class TabsTest {

    private lateinit var main: MainActivity

    private fun open(tab: Int, tag: String, vararg served: Pair<String, String>): View {
        // Empty first pages give the news and long-reads tabs successful answers instead of 404s.
        TestServer.reset("meanwhile/v2/news?page=1" to "[]", "meanwhile/v2/longrids?page=1" to "[]", *served)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = tab
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /**
     * getChildAt counts only rows already laid out, so texts must have run on the view first.
     */
    private fun View.clickRow(i: Int) = findViewById<RecyclerView>(R.id.recyclerView).getChildAt(i).performClick()

    private fun <T : Activity> started(type: Class<T>): T {
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun archiveShowsYearsAndOpensReleases() {
        // Three releases across two years. N2's url is empty, and tapping it gives the open-file
        // error toast below.
        val view = open(R.id.archive_menu, "archives", "meanwhile/archive" to """[
            {"name":"N1","url":"http://f.example/1.pdf","date":"d","year":"2019"},
            {"name":"N2","url":"","date":"d","year":"2020"},{"name":"N3","url":"u","date":"d","year":"2020"}]""")
        val tabs = view.findViewById<TabLayout>(R.id.tabs)
        waitUntil { view.texts(R.id.nameTextView).isNotEmpty() }
        // Years run newest first, and the first tab, 2020, is selected, showing N2 and N3 in
        // served order.
        assertEquals(listOf("2020", "2019"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(0, tabs.selectedTabPosition)
        assertEquals(listOf("N2", "N3"), view.texts(R.id.nameTextView))
        view.clickRow(0)
        assertEquals(main.getString(R.string.error_open_file), ShadowToast.getTextOfLatestToast())

        tabs.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("N1"), view.texts(R.id.nameTextView))
        // Selecting the 2019 tab changes the year the adapter reports as well as its rows.
        assertEquals(2019, (view.findViewById<RecyclerView>(R.id.recyclerView).adapter as ArchiveAdapter).getSelectedYear())
        view.clickRow(0)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://f.example/1.pdf", intent.dataString)
    }

    @Test
    fun categoriesListOpensCategoryArticles() {
        // Sets the include value that the categories request sends, before the tab is opened.
        ConfigRepository.initConfiguration(Configuration("3,5"))
        // Retrofit encodes the comma; only this include value is served.
        val view = open(R.id.categories_menu, "categories",
            "wp/v2/categories?include=3%2C5" to """[{"id":3,"name":"Sport"},{"id":5,"name":"Culture"}]""")
        waitUntil { view.texts(R.id.nameTextView).isNotEmpty() }
        assertEquals(listOf("Sport", "Culture"), view.texts(R.id.nameTextView))
        // Row 1 is Culture, id 5, so the articles screen is titled Culture and asks for posts of
        // category 5.
        view.clickRow(1)
        assertEquals("Culture", started(CategoryArticlesActivity::class.java).supportActionBar!!.title)
        waitUntil { TestServer.requested("wp/v2/posts?categories=5&page=1") }
    }

    @Test
    fun categoriesErrorShowsSnackbar() {
        // No categories body is served, so the request answers 404 and the fragment shows its
        // error snackbar.
        open(R.id.categories_menu, "categories")
        val decor = main.window.decorView
        waitUntil { decor.texts(snackbar_text).isNotEmpty() }
        assertEquals(listOf(main.getString(R.string.error_unable_to_get_categories)), decor.texts(snackbar_text))
    }

    @Test
    fun districtsListOpensDistrictNews() {
        // Both the district name and the served key come from the repository data, so the test
        // follows whatever that data holds.
        val districts = DistrictsRepository.Districts.SZAO.list
        val (name, url) = districts[0]
        // The key is the whole URL, because district sites reach TestServer through it as the
        // proxy.
        val view = open(R.id.districts_menu, "districts", "${url}wp-json/meanwhile/v2/news?page=1" to """[{"id":1,"title":"Local"}]""")
        assertEquals(districts.map { it.first }, view.texts(R.id.nameTextView))
        view.clickRow(0)
        val district = started(CategoryArticlesActivity::class.java)
        assertEquals(name, district.supportActionBar!!.title)
        val list = district.findViewById<View>(R.id.activity_category_articles_container)
        // The district's news comes through the same proxy, and its single item, Local, is the
        // only title.
        waitUntil { list.texts(R.id.titleTextView).isNotEmpty() }
        assertEquals(listOf("Local"), list.texts(R.id.titleTextView))
    }
}
