/*
 * Binds a detailed article row with title, subtitle, date, category button and an image loaded by
 * Glide. The image is decoded at a 16:9 size worked out once per holder from the screen width.
 */
package ru.telralor.adapters

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import ru.telralor.R
import ru.telralor.models.Article
import ru.telralor.utils.DeviceUtils

class DetailNewsViewHolder(view: View, listener: ArticlesClickListener?) : BaseArticleViewHolder(view, listener) {

  private val imageWidth: Int
  private val imageHeight: Int

  /**
   * Same formula as the width and height the adapter sets on the image view, e.g. 1048 wide gives
   * 589 high.
   */
  init {
    imageWidth = DeviceUtils.screenWidthInPixels - view.context.resources.getDimensionPixelSize(R.dimen.card_margin) * 2
    imageHeight = imageWidth * 9 / 16
  }


  override fun bind(item: Article, showCategoryName: Boolean) {
    super.bind(item, showCategoryName)
    view.apply {
      findViewById<TextView>(R.id.titleTextView).text =
        HtmlCompat.fromHtml(item.title.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
      findViewById<TextView>(R.id.dateTextView).text = item.date
      findViewById<TextView>(R.id.subtitleTextView).text = item.subTitle
      // Unlike the short row, the category is always shown here; showCategoryName is not checked.
      showCategory(item, findViewById<Button>(R.id.categoryButton))
      // A quarter-size thumbnail shows first; the full image is center-cropped, then given
      // 10-pixel rounded corners, and decoded at imageWidth × imageHeight.
      Glide.with(view.context)
        .load(item.imageUrl)
        .thumbnail(0.25f)
        .transform(CenterCrop(), RoundedCorners(10))
        .apply(RequestOptions().override(imageWidth, imageHeight))
        .into(findViewById<ImageView>(R.id.imageView))
    }
  }


}
