/*
 * Feeds a RecyclerView from an in-memory list of articles. The showDetailed flag picks one row
 * layout for all items: detailed rows get an image sized to 16:9 at full card width, and short
 * rows get only text. updateArticlesList replaces the list and addArticlesList appends to it, and
 * both redraw everything through notifyDataSetChanged.
 */
package ru.telralor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.telralor.R
import ru.telralor.models.Article
import ru.telralor.utils.DeviceUtils

class ArticlesAdapter(
  private val context: Context,
  private val showDetailed: Boolean = false,
  private val showCategoryName: Boolean = true,
  private val clickListener: ArticlesClickListener?
) : RecyclerView.Adapter<BaseArticleViewHolder>() {

  private val articlesList = mutableListOf<Article>()

  /**
   * Recomputed on each access: screen width minus the card margin on both sides, e.g. 1080 - 2 ×
   * 16 = 1048.
   */
  private val imageWidth: Int
    get() = DeviceUtils.screenWidthInPixels - context.resources.getDimensionPixelSize(R.dimen.card_margin) * 2

  /**
   * 16:9 height with integer division, so 1048 × 9 / 16 = 589.5 is truncated to 589.
   */
  private fun getImageHeight(extremeSize: Int): Int {
    return extremeSize * 9 / 16
  }

  override fun onBindViewHolder(holder: BaseArticleViewHolder, position: Int) {
    holder.bind(articlesList[position], showCategoryName)
  }

  override fun getItemCount(): Int {
    return articlesList.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseArticleViewHolder {
    val layoutInflater = LayoutInflater.from(parent.context)
    // viewType is ignored; the constructor flag alone decides the layout.
    return if (showDetailed) {
      val view = layoutInflater.inflate(R.layout.item_list_detailed_article, parent, false)
      val imageView = view.findViewById<ImageView>(R.id.imageView)
      val layoutParams = imageView.layoutParams

      val width = imageWidth
      // The image size is fixed on the view at creation, so it is right before any image loads.
      layoutParams.height = getImageHeight(width)
      layoutParams.width = width
      imageView.layoutParams = layoutParams

      DetailNewsViewHolder(view, clickListener)
    } else {
      BaseNewsViewHolder(layoutInflater.inflate(R.layout.item_list_short_article, parent, false), clickListener)
    }
  }

  /**
   * A null list or an empty one both leave the adapter empty and trigger a redraw.
   */
  fun updateArticlesList(list: List<Article>?) {
    if (list == null) {
      articlesList.clear()
      notifyDataSetChanged()
      return
    }

    articlesList.clear()
    addArticlesToList(list)
  }

  fun addArticlesList(list: List<Article>?) {
    // A null list is ignored without a redraw.
    list ?: return
    addArticlesToList(list)
  }

  private fun addArticlesToList(list: List<Article>?) {
    list?.let {
      articlesList.addAll(list)
      notifyDataSetChanged()
    }
  }


  /**
   * Throws IndexOutOfBoundsException for a position outside the current list.
   */
  fun getSelectedArticle(position: Int): Article {
    return articlesList[position]
  }
}
