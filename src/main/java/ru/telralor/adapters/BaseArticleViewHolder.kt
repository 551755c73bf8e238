/*
 * Base holder for article rows. bind makes the whole row report a tap to the listener, and
 * showCategory fills and wires a category button. Subclasses call super.bind and then fill their
 * own views.
 */
package ru.telralor.adapters

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import ru.telralor.models.Article
import ru.telralor.models.CategoryResponse

abstract class BaseArticleViewHolder(protected val view: View, private val clickListener: ArticlesClickListener?) :
  RecyclerView.ViewHolder(view) {

  /**
   * Sets a new listener on each bind, so a recycled row reports the article it now shows; a null
   * listener makes taps do nothing.
   */
  open fun bind(item: Article, showCategoryName: Boolean = true) {
    view.setOnClickListener {
      clickListener?.onItemClick(item)
    }
  }

  /**
   * The button shows the upper-cased category name. A click does nothing when category is null.
   */
  protected fun showCategory(item: Article, categoryButton: Button) {
    categoryButton.text = item.getCategory()
    categoryButton.setOnClickListener {
      item.category?.let {
        clickListener?.onCategoryClick(it)
      }
    }
  }
}
