/*
 * Binds a short article row: title, date and an optional category button, on top of the row tap
 * handling from the base holder.
 */
package ru.telralor.adapters

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.text.HtmlCompat
import ru.telralor.R
import ru.telralor.visible
import ru.telralor.models.Article

class BaseNewsViewHolder(v: View, listener: ArticlesClickListener?) : BaseArticleViewHolder(v, listener) {

  override fun bind(item: Article, showCategoryName: Boolean) {
    super.bind(item, showCategoryName)
    view.run {
      // The title is parsed as HTML; a null title gives empty text.
      findViewById<TextView>(R.id.titleTextView).text =
        HtmlCompat.fromHtml(item.title.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
      findViewById<TextView>(R.id.dateTextView).text = item.date
      // The button is hidden when showCategoryName is false, and its text and click listener are
      // then not set.
      findViewById<Button>(R.id.categoryButton).visible(showCategoryName)
      if (showCategoryName) {
        showCategory(item, findViewById<Button>(R.id.categoryButton))
      }
    }
  }
}
