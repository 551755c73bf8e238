/*
 * Shows or hides a View by a Boolean, where false means GONE, so a hidden view takes no layout
 * space.
 */
package ru.telralor

import android.view.View

fun View.visible(isVisible: Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}

var View.visible
    get() = this.visibility == View.VISIBLE
    set(value) {
        this.visibility = if (value) View.VISIBLE else View.GONE
    }
