/*
 * Shows the newspaper archive as year tabs above a list of releases, driven by an ArchiveViewModel
 * shared with the host activity. The archives map rebuilds the tabs, and a tab tap sends its year
 * back through updateSelectedYear. The resulting selectedYear and selectedArchives updates select
 * the matching tab and fill the adapter. Tapping a release opens its URL in another app.
 */
package ru.telralor.archive

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout

import java.util.SortedMap

import kotlinx.android.synthetic.main.fragment_archives.view.*

import ru.telralor.R
import ru.telralor.activities.MainActivity
import ru.telralor.models.NewspaperRelease
import ru.telralor.visible

class ArchiveFragment : Fragment() {

    /**
     * Scoped to MainActivity, so the host must be a MainActivity, and the loaded archive outlives
     * this fragment's recreation.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(activity as MainActivity)
            .get(ArchiveViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_archives, container, false)
    }

    /**
     * Number of years in the last archive map, which lets the tab listener tell a finished tab set
     * from one still being rebuilt.
     */
    private var yearsCount = 0

    /**
     * The same error toast appears whether the release has no URL or no installed app can view it.
     */
    private val clickListener: (NewspaperRelease) -> Unit = {
        val url = it.url
        if (url.isEmpty()) {
            Toast.makeText(
                context,
                requireContext().getString(R.string.error_open_file),
                Toast.LENGTH_LONG
            ).show()
        } else {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                data = Uri.parse(url)
            }
            try {
                requireContext().startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(
                    context,
                    requireContext().getString(R.string.error_open_file),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private val adapter by lazy {
        ArchiveAdapter(clickListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // настройка recyclerview
        requireView().recyclerView.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@ArchiveFragment.adapter
        }
        // выбор таба меняет выбранный год
        requireView().tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // TabLayout selects the first tab as it is added, while tabCount is still below
                // yearsCount. For example, with 3 years that selection fires when only 1 tab
                // exists, so it is skipped.
                if (yearsCount != requireView().tabs.tabCount) {
                    return
                }
                // Tab text is a year key written by the archives observer, so it parses back to
                // Int.
                tab?.let { viewModel.updateSelectedYear(it.text.toString().toInt()) }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}

        })
        viewModel.apply {
            archives.observe(viewLifecycleOwner, Observer<SortedMap<Int, List<NewspaperRelease>>> {
                // The view model posts null when the request fails or returns no body, so the
                // existing tabs are left as they were.
                if (it == null) {
                    Toast.makeText(activity, getString(R.string.error_unable_to_get_archives), Toast.LENGTH_LONG).show()
                    return@Observer
                }
                yearsCount = it.keys.count()
                with(requireView().tabs) {
                    // Tabs are rebuilt in the map's key order, which the view model sorts newest
                    // year first.
                    removeAllTabs()
                    it.keys.forEach { key ->
                        val tab = requireView().tabs.newTab()
                        tab.text = key.toString()
                        addTab(tab)
                    }
                }

            })
            loadingProgress.observe(viewLifecycleOwner, Observer<Boolean> { b ->
                requireView().progressBar.visible(b)
            })
            selectedArchives.observe(viewLifecycleOwner, Observer<List<NewspaperRelease>> {

                // A null list, posted when the chosen year has no entry in the map, leaves the
                // current rows unchanged.
                it ?: return@Observer
                adapter.updateList(it)
            })
            selectedYear.observe(viewLifecycleOwner, Observer<Int> {
                val year = it.toString()
                // Selecting a tab here fires onTabSelected again with a year equal to
                // selectedYear, so the view model posts nothing and the cycle ends.
                if (year != requireView().tabs.getTabAt(requireView().tabs.selectedTabPosition)?.text.toString()) {
                    for (i in 0..requireView().tabs.tabCount) {
                        val selectedTab = requireView().tabs.getTabAt(i)
                        if (selectedTab != null && selectedTab.text
                                .toString() == year
                        ) {
                            selectedTab.select()
                            return@Observer
                        }
                    }

                }
            })
        }
    }
}
