/*
 * Shows one Article passed in the launching Intent: a header image sized to the screen, an HTML
 * title, HTML content in a WebView, author, date and image credit, and sharing of the article
 * link. createIntent builds the Intent, and onCreate finishes early if no article can be read.
 * Otherwise createUi sizes the views before updateArticle fills them. The height derived from the
 * screen width is used both for the ImageView's layout size and for Glide's request size.
 */
package ru.telralor.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

import ru.telralor.R
import ru.telralor.models.Article
import ru.telralor.visible
import ru.telralor.utils.DeviceUtils
import ru.telralor.utils.Utils

class ArticleActivity : AppCompatActivity() {

    companion object {

        /**
         * Key shared by createIntent and the lazy article reader below.
         */
        val EXTRA_ARTICLE = "extra_article"

        private val TAG = ArticleActivity::class.java.simpleName

        fun createIntent(context: Context, article: Article): Intent {
            val intent = Intent(context, ArticleActivity::class.java)
            intent.putExtra(EXTRA_ARTICLE, article)
            return intent
        }
    }

    /**
     * Read from the Intent once, on first access. It is null when the extra is absent, which
     * onCreate checks before any later method dereferences it with !!.
     */
    private val article: Article? by lazy {
        intent.getParcelableExtra<Article>(EXTRA_ARTICLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article)
        setSupportActionBar(findViewById(R.id.articleToolbar))

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // Finishing before createUi keeps the article!! calls in later methods from running on a
        // missing article.
        if (article == null) {
            showError()
            finish()
            return
        }

        createUi()

        updateArticle()
    }

    /**
     * The share menu is added only when the image URL is null or blank; an article with an image
     * gets no share menu item.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (article!!.imageUrl.isNullOrBlank()) {
            menuInflater.inflate(R.menu.menu_share, menu)
            return true
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item == null) return false

        // The up arrow simply closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        if (item.itemId == R.id.menu_share) {
            shareArticle()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun createUi() {
        val hasImage = !article!!.imageUrl.isNullOrEmpty()

        // The app bar starts expanded only when there is an image to show.
        findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(hasImage)

        val headerImage = findViewById<ImageView>(R.id.headerImageView)
        headerImage.visible = hasImage

        if (hasImage) {
            // The ImageView gets its final pixel size before loading, matching the size Glide is
            // asked for in updateArticle.
            val imageWidth = DeviceUtils.screenWidthInPixels
            val imageHeight = getImageHeight(imageWidth)

            val lp = headerImage.layoutParams
            lp.height = imageHeight
            lp.width = imageWidth
            headerImage.layoutParams = lp
        }

        findViewById<FloatingActionButton>(R.id.shareFloatingActionButton)
                .setOnClickListener {
                    shareArticle()
                }
    }

    /**
     * Height is a 16:9 box for the width plus the status bar height. For example, width 1080 gives
     * 9720 / 16 = 607, since integer division drops the .5, and a 63 px status bar makes it 670.
     */
    private fun getImageHeight(width: Int): Int {
        // 9 * width / 16
        // 9 / 16 = 0.5625
        return width * 9 / 16 + Utils.getStatusBarHeight(this)
    }

    private fun updateArticle() {
        /* News image */
        run {
            val imageWidth = DeviceUtils.screenWidthInPixels
            val imageHeight = getImageHeight(imageWidth)

            // The placeholder colour is also used on error, and centerCrop fills the 16:9 box
            // without distortion.
            val options = RequestOptions()
                    .override(imageWidth, imageHeight)
                    .placeholder(R.color.image_placeholder_background)
                    .error(R.color.image_placeholder_background)
                    .centerCrop()

            /* Load image */
            run {
                // Using applicationContext ties the request to the application lifecycle rather
                // than to this activity.
                val manager = Glide.with(applicationContext)
                // thumbnail(0.25f) shows a quarter-size version of the same image while the full
                // one loads.
                manager.load(article!!.imageUrl)
                        .thumbnail(0.25f)
                        .apply(options)
                        .into(findViewById(R.id.headerImageView))
            }
        }

        /* News title */
        run {
            // A null title becomes an empty string, and any HTML tags or entities in it are
            // rendered rather than shown raw.
            val text = HtmlCompat.fromHtml(article!!.title ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            findViewById<TextView>(R.id.titleTextView).text = text
        }

        /* Content view */
        run {
            val webView = findViewById<WebView>(R.id.articleWebView)
            val settings = webView.settings
            settings.allowFileAccess = false
            settings.loadWithOverviewMode = true
            settings.javaScriptEnabled = true

            val articleContent = article!!.content
            // With null content the WebView stays blank. Otherwise the HTML is loaded with an
            // empty base URL.
            if (articleContent != null) {
                webView.loadDataWithBaseURL(
                        "", articleContent, "text/html", "UTF-8", "")
            }
        }

        /* Author view */
        run {
            val authorTextView = findViewById<TextView>(R.id.authorTextView)
            authorTextView.text = getString(R.string.author_text, article!!.author)
        }

        /* Date view */
        run {
            val dateTextView = findViewById<TextView>(R.id.dateTextView)
            dateTextView.text = getString(R.string.date_text, article!!.date)
        }

        /* Image author view */
        run {
            val imageAuthorTextView = findViewById<TextView>(R.id.imageAuthorTextView)
            // Shown only for a non-empty image author.
            imageAuthorTextView.visible = !article!!.imageAuthor.isNullOrEmpty()
            imageAuthorTextView.text = getString(R.string.image_author_text, article!!.imageAuthor ?: "")
        }
    }

    /**
     * Shares the article's link and title through Utils.shareLink, and does nothing when there is
     * no article.
     */
    private fun shareArticle() {
        if (article != null) {
            Utils.shareLink(this, article!!.link, article!!.title)
        }
    }

    private fun showError() {
        Utils.showSnackbar(findViewById(R.id.titleTextView), R.string.error_unable_to_get_article)
    }

}
