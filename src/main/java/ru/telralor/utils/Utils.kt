package ru.telralor.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.annotation.StringRes

import com.google.android.material.snackbar.Snackbar

object Utils {

    fun openWebSite(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Offers the link, with the title as subject, to any app that can send text.
     */
    fun shareLink(context: Context, link: String?, title: String?) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, link)
        }
        context.startActivity(Intent.createChooser(intent, title))
    }

    /**
     * Does nothing without a view to anchor the snackbar to.
     */
    fun showSnackbar(view: View?, @StringRes message: Int) {
        view ?: return
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Opens the store app on the package's page, or its web page when no store app is installed.
     */
    fun openAppInGooglePlay(context: Context, packageName: String) {
        try {
            openWebSite(context, "market://details?id=$packageName")
        } catch (ex: ActivityNotFoundException) {
            openWebSite(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }
}
