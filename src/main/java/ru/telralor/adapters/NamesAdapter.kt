/*
 * Keeps its own copy of the items, which only updateList changes. onCreateViewHolder inflates a
 * name row, and onBindViewHolder hands the item at that position to the holder. The holder sets
 * the row's text and its click handler. Later changes to the list passed in do not show until
 * updateList is called again.
 */
package ru.telralor.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_list_name.view.*

import ru.telralor.R

/**
 * Lists items by the name that [name] gives; a tap on a row hands its item to [clickListener].
 */
class NamesAdapter<T>(private val name: (T) -> String, private val clickListener: (T) -> Unit) :
    RecyclerView.Adapter<NamesAdapter<T>.ViewHolder>() {

    private val list = mutableListOf<T>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_list_name, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    /**
     * Clears before adding, so each call replaces the rows rather than appending to them.
     * notifyDataSetChanged then rebinds every row.
     */
    fun updateList(l: List<T>) {
        list.apply {
            clear()
            addAll(l)
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: T) {
            view.nameTextView.text = name(item)
            view.setOnClickListener { clickListener(item) }
        }
    }
}
