/*
 * Implemented by a fragment that its host activity can ask to scroll back to the top, as
 * CategoryArticlesActivity does on toolbar taps.
 */
package ru.telralor.activities

interface ArticlesFragmentListener {

    fun performScrollToTop()

}
