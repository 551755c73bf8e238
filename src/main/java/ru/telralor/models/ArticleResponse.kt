/*
 * Gson target for the raw article JSON, whose title, content and excerpt arrive as rendered
 * objects. Article's secondary constructor reads its fields and both helpers below.
 */
package ru.telralor.models

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ArticleResponse(
    @SerializedName("id")
    val id: Long,
    @SerializedName("date")
    val date: Date,
    @SerializedName("link")
    val link: String?,
    @SerializedName("title")
    val titleObj: RenderedObj,
    @SerializedName("content")
    val contentObj: RenderedObj,
    @SerializedName("excerpt")
    val excerpt: RenderedObj,
    @SerializedName("authors_name")
    val author: String,
    @SerializedName("preview_img")
    val imageUrl: String?,
    @SerializedName("category_name")
    val categoryName: String) {
    fun getSubtitle(): String? {
        return excerpt.text
    }

    // e.g. "12 янв 2020 в 14:30"
    fun getDateFormatted(): String {
        // The same Date is formatted twice with a Russian locale and joined with " в ".
        // SimpleDateFormat applies the device's default time zone.
        return SimpleDateFormat("dd MMM yyyy", Locale("ru")).format(date) + " в " +
                SimpleDateFormat("HH:mm", Locale("ru")).format(date)
    }
}
