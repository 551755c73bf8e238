/*
 * Tests ArticleActivity in three ways: reached from a news row served by TestServer, built
 * directly from an Article, and started without one. Each test builds the activity from an intent
 * and reads its views, its toolbar menu and the intents it starts through Robolectric shadows.
 */
package ru.telralor.activities

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.telralor.R
import ru.telralor.TestServer
import ru.telralor.models.Article
import ru.telralor.texts
import ru.telralor.waitUntil

@RunWith(RobolectricTestRunner::class)
class ArticleActivityTest {

    /**
     * setup() runs create, start and resume and makes the activity visible, so views and menu
     * exist when this returns.
     */
    private fun build(intent: Intent) = Robolectric.buildActivity(ArticleActivity::class.java, intent).setup().get()

    private fun ArticleActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Gives null when the toolbar menu has no share item, as the test with an image expects.
     */
    private fun ArticleActivity.shareItem() = findViewById<Toolbar>(R.id.articleToolbar).menu.findItem(R.id.menu_share)

    @Test
    fun newsRowOpensArticleThatShowsAndSharesIt() {
        // The served item fills every field the screen shows, so each assertion below traces one
        // field from the server to a view. The content keeps its HTML and reaches the WebView
        // unchanged.
        TestServer.reset("meanwhile/v2/news?page=1" to """[{"id":7,"title":"T","author":"A","date":"D",
            "caption":"C","content":"<p>B</p>","link":"http://n.example/7"}]""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val news = main.supportFragmentManager.findFragmentByTag("news")!!.requireView()
        // texts lays the list out, so rows exist only after this. Waiting on titles therefore also
        // waits for the answer.
        waitUntil { news.texts(R.id.titleTextView).isNotEmpty() }
        news.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ArticleActivity::class.java.name, intent.component!!.className)

        val activity = build(intent)
        assertEquals("T", activity.text(R.id.titleTextView))
        assertEquals(activity.getString(R.string.author_text, "A"), activity.text(R.id.authorTextView))
        assertEquals("D", activity.text(R.id.dateTextView))
        assertEquals(activity.getString(R.string.image_author_text, "C"), activity.text(R.id.imageAuthorTextView))
        assertEquals("<p>B</p>", shadowOf(activity.findViewById<WebView>(R.id.articleWebView)).lastLoadDataWithBaseURL.data)
        assertNotNull(activity.shareItem())

        // The floating button shares through a chooser. The SEND intent sits in the chooser's
        // EXTRA_INTENT, with the article link as its text.
        activity.findViewById<View>(R.id.shareFloatingActionButton).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("http://n.example/7", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun articleWithImageHasNoShareMenuAndHidesEmptyCaption() {
        TestServer.reset()
        // A blank imageAuthor is the empty-caption case. The other Article fields keep their
        // defaults.
        val article = Article(1, "T", imageUrl = "http://i.example/1.jpg", imageAuthor = "")
        val activity = build(ArticleActivity.createIntent(RuntimeEnvironment.getApplication(), article))
        assertNull(activity.shareItem())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.imageAuthorTextView).visibility)
    }

    @Test
    fun missingArticleClosesTheScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ArticleActivity::class.java)
        // Finishing in onCreate, the screen goes no further, as on a device.
        assertTrue(Robolectric.buildActivity(ArticleActivity::class.java, intent).create().get().isFinishing)
    }
}
