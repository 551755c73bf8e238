/*
 * Shows categories fetched from the network. onViewCreated attaches the adapter, shows the
 * progress bar and enqueues RequestManager.getCategories(). Both callbacks end in showCategories,
 * which hides the progress bar and then either fills the adapter or shows a snackbar. Tapping a
 * row starts CategoryArticlesActivity for that category.
 */
package ru.telralor.categories

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_list.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.telralor.R
import ru.telralor.activities.CategoryArticlesActivity
import ru.telralor.adapters.NamesAdapter
import ru.telralor.models.CategoryResponse
import ru.telralor.network.RequestManager
import ru.telralor.utils.Utils
import ru.telralor.visible

/**
 * Lists the categories that the configuration includes; a tap opens the category's articles.
 */
class CategoriesFragment : Fragment(R.layout.fragment_list) {

    /**
     * The adapter is a field, so it outlives the fragment's view and is attached again to a
     * recreated view, keeping its rows until the next answer replaces them.
     */
    private val adapter = NamesAdapter<CategoryResponse>({ it.name }) {
        startActivity(CategoryArticlesActivity.createIntent(requireContext(), it))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.recyclerView.layoutManager = LinearLayoutManager(activity)
        view.recyclerView.adapter = adapter
        view.progressBar.visible(true)

        // A new request is sent each time the view is created. A network failure passes null, so
        // it takes the same error path as an unsuccessful response.
        RequestManager.getCategories().enqueue(object : Callback<List<CategoryResponse>> {
            override fun onFailure(call: Call<List<CategoryResponse>>, t: Throwable) {
                showCategories(null)
            }

            override fun onResponse(
                call: Call<List<CategoryResponse>>,
                response: Response<List<CategoryResponse>>
            ) {
                // body() is null for an unsuccessful response, which shows the error too.
                showCategories(response.body())
            }
        })
    }

    /**
     * Hides the progress bar on both paths, so it never stays spinning after an answer while the
     * view exists.
     */
    private fun showCategories(list: List<CategoryResponse>?) {
        // The answer may come after the fragment was removed.
        val view = view ?: return
        view.progressBar.visible(false)
        if (list == null) {
            Utils.showSnackbar(view, R.string.error_unable_to_get_categories)
        } else {
            adapter.updateList(list)
        }
    }

    companion object {
        fun newInstance() = CategoriesFragment()
    }
}
