/*
 * Shows one archive year's newspaper releases as a list. updateList replaces the whole backing
 * list and redraws it, and each bound row shows a release's name and date and passes a tap on the
 * row to the callback given at construction.
 */
package ru.telralor.archive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_list_archive.view.*

import ru.telralor.R
import ru.telralor.models.NewspaperRelease

class ArchiveAdapter(private val clickListener: (NewspaperRelease) -> Unit) :
    RecyclerView.Adapter<ArchiveAdapter.ViewHolder>() {

    private val list = mutableListOf<NewspaperRelease>()

    private var selectedYear: Int? = null

    fun setSelectedYear(year: Int?) {
        selectedYear = year
    }

    /**
     * When releases are loaded, the year comes from the first release's year string parsed as Int,
     * which is null if that string isn't numeric. Only an empty list falls back to the value given
     * to setSelectedYear.
     */
    fun getSelectedYear(): Int? {
        if (list.isNotEmpty()) {
            return list.firstOrNull()?.year?.toIntOrNull()
        }
        return selectedYear
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_list_archive, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position != RecyclerView.NO_POSITION)
            holder.bind(list[position])
    }

    fun updateList(l: List<NewspaperRelease>) {
        list.apply {
            clear()
            addAll(l)
        }
        // The list is replaced wholesale, so every row is rebound rather than diffed.
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(arc: NewspaperRelease) {
            view.nameTextView.text = arc.name
            view.dateTextView.text = arc.date
            view.setOnClickListener { clickListener(arc) }
        }
    }
}
