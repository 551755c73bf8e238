/*
 * Lists districts from fixed repository data, with no network call. onViewCreated looks up the
 * county named by a string resource, builds an adapter of (name, url) pairs and fills it at once.
 * A tapped pair goes to CategoryArticlesActivity.createIntent.
 */
package ru.telralor.discricts

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_list.view.*

import ru.telralor.R
import ru.telralor.activities.CategoryArticlesActivity
import ru.telralor.adapters.NamesAdapter
import ru.telralor.models.DistrictsRepository

/**
 * Lists the districts of the county that R.string.county_name names; a tap opens the district
 * site's news.
 */
class DistrictsFragment : Fragment(R.layout.fragment_list) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val county = DistrictsRepository.Districts.getDistrictsBCountyName(getString(R.string.county_name))
        val adapter = NamesAdapter<Pair<String, String>>({ it.first }) {
            startActivity(CategoryArticlesActivity.createIntent(requireContext(), it))
        }
        // A county name the repository does not know gives null, which leaves the list empty
        // instead of throwing.
        adapter.updateList(county?.list.orEmpty())
        view.recyclerView.layoutManager = LinearLayoutManager(activity)
        view.recyclerView.adapter = adapter
    }
}
