/*
 * Shows an EditorFragment of articles for either a district (name and URL) or a CategoryResponse,
 * chosen by the extras the launching Intent carries. The two createIntent overloads write the
 * extras that onCreate reads back. The district branch is checked first, so an Intent holding both
 * kinds of extras is treated as a district. The toolbar title comes from the district or category
 * name, and tapping the toolbar asks the fragment to scroll to the top if it implements
 * ArticlesFragmentListener.
 */
package ru.telralor.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import ru.telralor.R
import ru.telralor.fragments.EditorFragment
import ru.telralor.models.CategoryResponse

class CategoryArticlesActivity : AppCompatActivity() {

    companion object {

        private val TAG = CategoryArticlesActivity::class.java.simpleName

        /**
         * The keys are private, so code outside this class can only build a usable Intent through
         * createIntent.
         */
        private const val EXTRA_CATEGORY = "extra_category"
        private const val EXTRA_DISTRICT_NAME = "extra_district"
        private const val EXTRA_DISTRICT_URL = "extra_district_url"

        fun createIntent(context: Context, category: CategoryResponse): Intent {
            return Intent(context, CategoryArticlesActivity::class.java).apply {
                putExtra(EXTRA_CATEGORY, category)
            }
        }

        /**
         * district.first becomes the toolbar title, and district.second is the URL handed to the
         * fragment.
         */
        fun createIntent(context: Context, district: Pair<String, String>): Intent {
            return Intent(context, CategoryArticlesActivity::class.java).apply {
                putExtra(EXTRA_DISTRICT_NAME, district.first)
                putExtra(EXTRA_DISTRICT_URL, district.second)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_articles)

        setSupportActionBar(findViewById(R.id.toolbar))

        if (intent == null) throw NullPointerException("Activity $TAG" +
                "must receive an categoryId of district")

        val title: String?
        val fragment: EditorFragment

        when {
            // Having the district name extra is enough to take this branch; the URL extra is read
            // without a check.
            intent.hasExtra(EXTRA_DISTRICT_NAME) -> {
                title = intent.getStringExtra(EXTRA_DISTRICT_NAME)
                val districtUrl = intent.getStringExtra(EXTRA_DISTRICT_URL)
                fragment = EditorFragment.newInstance(districtUrl)
            }

            intent.hasExtra(EXTRA_CATEGORY) -> {
                val category = intent.getParcelableExtra<CategoryResponse>(EXTRA_CATEGORY)
                // Only ids below -1 abort. For example, -2 throws while -1 and 0 are accepted.
                if (category.id < -1) throw NullPointerException(
                        "Activity $TAG" + "must receive an categoryId of district")

                title = category.name
                fragment = EditorFragment.newInstance(category)
            }

            else -> throw NullPointerException("Activity $TAG" + "must receive an categoryId of district")
        }

        // The fragment replaces whatever is in the container, so only one article list is shown.
        supportFragmentManager.beginTransaction()
                .replace(R.id.activity_category_articles_container, fragment)
                .commit()

        supportActionBar?.apply {
            this.title = title
            this.setDisplayHomeAsUpEnabled(true)
        }

        // If the fragment does not implement ArticlesFragmentListener, the safe cast yields null
        // and the tap does nothing.
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener {
            (fragment as? ArticlesFragmentListener)?.performScrollToTop()
        }
    }

}
