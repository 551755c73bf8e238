/*
 * Callbacks fired by article rows: one for a row tap, one for a category button tap.
 */
package ru.telralor.adapters

import ru.telralor.models.Article
import ru.telralor.models.CategoryResponse

interface ArticlesClickListener {
  fun onItemClick(item: Article)
  fun onCategoryClick(category: CategoryResponse)
}
