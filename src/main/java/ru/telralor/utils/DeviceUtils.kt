package ru.telralor.utils

import android.content.res.Resources

object DeviceUtils {

    /**
     * Width of the device screen in pixels, read on each access.
     */
    val screenWidthInPixels: Int
        get() = Resources.getSystem().displayMetrics.widthPixels
}
