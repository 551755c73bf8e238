/*
 * Shows a paged list of articles in a pull-to-refresh list, loaded from one of three sources
 * chosen by the fragment's arguments: a district URL, a category, or the main list. Scrolling near
 * the end and pull-to-refresh both set currentPage and call getArticles, which marks a load as
 * running and sends the matching request. Each request is answered by an ArticlesResponse subclass
 * that maps the body to Article items and passes them to setArticles, which replaces the list for
 * page 1 and appends for later pages. The currentPage and isCurrentlyLoading fields are shared by
 * the scroll listener, the refresh listener and these callbacks.
 */
package ru.telralor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.fragment_editor.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.telralor.R
import ru.telralor.activities.ArticleActivity
import ru.telralor.activities.ArticlesFragmentListener
import ru.telralor.activities.CategoryArticlesActivity
import ru.telralor.adapters.ArticlesAdapter
import ru.telralor.adapters.ArticlesClickListener
import ru.telralor.models.Article
import ru.telralor.models.ArticleResponse
import ru.telralor.models.CategoryResponse
import ru.telralor.network.RequestManager
import ru.telralor.utils.Utils

class EditorFragment : Fragment(), ArticlesFragmentListener, ArticlesClickListener {

    /**
     * False when there are no arguments or the key is absent; only the Boolean newInstance factory
     * sets it.
     */
    private val isDetailedNews: Boolean by lazy {
        arguments?.getBoolean(ARG_PARAM_IS_DETAILED_NEWS, false) ?: false
    }

    /**
     * Falls back to emptyCategory() when no category was passed, and getArticles reads that
     * fallback as a request for the main list.
     */
    private val category: CategoryResponse by lazy {
        arguments?.getParcelable(ARG_PARAM_CATEGORY) ?: CategoryResponse.emptyCategory()
    }
    /**
     * Null unless the String factory was used; when set, it takes precedence over category in
     * getArticles and onCategoryClick.
     */
    private val districtUrl: String? by lazy {  arguments?.getString(ARG_PARAM_DISTRICT_URL, null) }
    private var articlesAdapter : ArticlesAdapter? = null
    /**
     * One-based page number sent with every request; setArticles also reads it to choose between
     * replacing and appending.
     */
    private var currentPage = 0
    /**
     * Stops the scroll listener from starting a second request while one is running; getArticles
     * sets it, and onResponse and handleErrorResponse clear it.
     */
    private var isCurrentlyLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentPage = 1
        isCurrentlyLoading = false
    }

    /**
     * Does nothing while hidden; a visible fragment has a view, which the non-null assertion
     * relies on.
     */
    override fun performScrollToTop() {
        if (isVisible) {
            view!!.recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * With a district URL, the clicked category is wrapped by discrictCategory so the opened
     * screen stays within the district; otherwise the category is opened unchanged. Nothing
     * happens if the fragment has no activity.
     */
    override fun onCategoryClick(category: CategoryResponse) {
        activity?.let {
            val categoryToOpenScreen = districtUrl?.let {
                CategoryResponse.discrictCategory(category, it)
            } ?: run {
                category
            }

            val intent= CategoryArticlesActivity.createIntent(it , categoryToOpenScreen)
            it.startActivity(intent)
        }
    }

    override fun onItemClick(item: Article) {
        val intent = ArticleActivity.createIntent(activity!!, item)
        startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_editor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(activity)
        view.recyclerView.layoutManager = layoutManager

        // The third argument is true only when this fragment's category has the same id as
        // emptyCategory(), which is the main-list case.
        articlesAdapter = ArticlesAdapter(
            activity!!,
            isDetailedNews,
            category.id == CategoryResponse.emptyCategory().id,
            this
        )
        view.recyclerView.adapter = articlesAdapter

        view.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Example: 5 child views, first visible position 13 and 20 items give 13 + 5 = 18
                // >= 20 - 2, so the next page is requested.
                val visibleItemCount = recyclerView.childCount
                val itemCount = articlesAdapter!!.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // Load the next page when the list is scrolled close to its end
                if ((firstVisibleItemPosition + visibleItemCount) >= itemCount - 2 && !isCurrentlyLoading) {
                    // The page is advanced before the request; handleErrorResponse steps it back
                    // if the request fails.
                    currentPage++
                    getArticles()
                }
            }
        })

        view.swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity!!, R.color.image_placeholder_background))
        view.swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting to page 1 makes setArticles replace the whole list instead of
                // appending to it.
                currentPage = 1
                getArticles()
            }
        })

        // Shows the list before the first load. The new adapter is empty, so paging starts again.
        showNoArticlesView(false)
        currentPage = 1
        getArticles()
    }

    /**
     * The district URL is checked first, then equality with emptyCategory() selects the main list,
     * and any other category uses the category request.
     */
    private fun getArticles() {
        isCurrentlyLoading = true
        showProgress(true)
        showNoArticlesView(false)
        districtUrl?.let {
            getDistrictArticles()
        } ?: if (category == CategoryResponse.emptyCategory()) {
            getMainList()
        } else {
            getArticlesByCategory()
        }
    }

    private fun getMainList() {
        // Main-list items already arrive as Article, so they pass through unchanged.
        RequestManager.getArticles(isDetailedNews, currentPage).enqueue(object : ArticlesResponse<Article>() {
            override fun convertArticles(list: List<Article>): List<Article> {
                return list
            }
        })
    }

    private fun getArticlesByCategory() {
        // The originalUrl overload is used when the category has one; otherwise the request is
        // built from the id and page alone. Items arrive as ArticleResponse and are wrapped into
        // Article.
        val call : Call<List<ArticleResponse>> = category.originalUrl?.let {
            RequestManager.getArticlesByCategory(category.id, it, currentPage)
        } ?: RequestManager.getArticlesByCategory(category.id, currentPage)

        call.enqueue(object : ArticlesResponse<ArticleResponse>() {
            override fun convertArticles(list: List<ArticleResponse>): List<Article> {
                return list.map{ Article(it) }
            }
        })
    }

    private fun getDistrictArticles() {
        // The non-null assertion holds because getArticles calls this only when districtUrl is
        // set.
        RequestManager.getArticlesForDistrictWithUrl(districtUrl!!, currentPage).enqueue(object : ArticlesResponse<Article>() {
            override fun convertArticles(list: List<Article>): List<Article> {
                return list
            }
        })
    }

    /**
     * Reached from onFailure and from a response without a body. Example: if page 3 fails,
     * currentPage becomes 2, so the next scroll asks for page 3 again; page 1 is never
     * decremented.
     */
    private fun handleErrorResponse() {
        isCurrentlyLoading = false
        // The failed page is asked for again on the next scroll.
        if (currentPage > 1) currentPage--
        showProgress(false)
        showError()
    }

    /**
     * Page 1 means a first load or a refresh, so the adapter contents are replaced; any later page
     * is appended. Without an adapter the items are dropped.
     */
    private fun setArticles(list : List<Article>) {
        articlesAdapter?.let {
            if (currentPage == 1) {
                it.updateArticlesList(list)
            } else {
                it.addArticlesList(list)
            }
        }
    }

    private fun showError() {
        Utils.showSnackbar(view, R.string.error_unable_to_get_articles_list)
    }

    private fun showProgress(isShow: Boolean) {
        // An answer may arrive after the view is gone.
        view?.swipeRefreshLayout?.let {
            it.isRefreshing = isShow
        }
    }

    /**
     * Exactly one of the empty-state view and the list is visible at a time; without a view,
     * nothing changes.
     */
    private fun showNoArticlesView(isShow: Boolean) {
        view?.noArticlesView?.let {
            if (isShow) {
                it.visibility = View.VISIBLE
                view!!.recyclerView?.visibility = View.GONE
            } else {
                it.visibility = View.GONE
                view!!.recyclerView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Declared inner so the callbacks can reach the fragment's state and helpers; subclasses
     * supply only the item conversion.
     */
    inner abstract class ArticlesResponse<T> : Callback<List<T>> {
        override fun onFailure(call: Call<List<T>>, t: Throwable) {
            handleErrorResponse()
        }

        /**
         * A null body, which Retrofit returns for unsuccessful responses, goes down the error
         * path. A non-empty body is converted and shown. An empty body shows the empty state only
         * when the adapter holds nothing yet, so an empty later page leaves the existing list in
         * place.
         */
        override fun onResponse(call: Call<List<T>>, response: Response<List<T>>) {
            showProgress(false)
            isCurrentlyLoading = false
            val articlesList = response.body()
            if (articlesList == null) {
                handleErrorResponse()
            } else if (articlesList.isNotEmpty()) {
                setArticles(convertArticles(articlesList))
            } else {
                if (articlesAdapter?.itemCount == 0) {
                    showNoArticlesView(true)
                }
            }
        }

        // Maps the items of a response to the articles shown in the list
        abstract fun convertArticles(list: List<T>): List<Article>
    }

    /**
     * Each factory stores exactly one argument, so a fragment shows the main list (optionally
     * detailed), one category, or one district.
     */
    companion object {
        private const val ARG_PARAM_CATEGORY = "category"
        private const val ARG_PARAM_IS_DETAILED_NEWS = "is_detailed_news"
        private const val ARG_PARAM_DISTRICT_URL = "district"

        fun newInstance(isDetailedNews: Boolean = false): EditorFragment {
            val fragment = EditorFragment()
            val args = Bundle()
            args.putBoolean(ARG_PARAM_IS_DETAILED_NEWS, isDetailedNews)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(argCategory: CategoryResponse = CategoryResponse.emptyCategory()): EditorFragment {
            val fragment = EditorFragment()
            val args = Bundle()
            args.putParcelable(ARG_PARAM_CATEGORY, argCategory)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(districtUrl: String): EditorFragment {
            val fragment = EditorFragment()
            val args = Bundle()
            args.putString(ARG_PARAM_DISTRICT_URL, districtUrl)
            fragment.arguments = args
            return fragment
        }
    }
}
