/*
 * Parcelable model for a single news article. Gson fills it straight from JSON keys, or the
 * secondary constructor builds it from an ArticleResponse. writeToParcel and
 * CREATOR.createFromParcel share one fixed field order, and the nullable category travels inside
 * it as a nested Parcelable.
 */
package ru.telralor.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Article (@SerializedName("id")
               val id: Long,
               @SerializedName("title")
               val title: String? = null,
               @SerializedName("short")
               val subTitle: String? = null,
               @SerializedName("category")
               val category: CategoryResponse? = null,
               @SerializedName("date")
               val date: String? = null,
               @SerializedName("image")
               val imageUrl: String? = null,
               @SerializedName("author")
               val author: String? = null,
               @SerializedName("content")
               val content: String? = null,
               @SerializedName("link")
               val link: String? = null,
               @SerializedName("caption")
               val imageAuthor: String? = null) : Parcelable
    {
        // Builds the article from an ArticleResponse. Title and content are taken from the
        // rendered objects, the subtitle from the excerpt, and the date arrives as already
        // formatted Russian text. The category is a placeholder with id -1 that carries only the
        // name, and imageAuthor stays null.
        constructor(articleResponse: ArticleResponse):
                this (
            articleResponse.id,
            articleResponse.titleObj.text,

            articleResponse.getSubtitle(),
            CategoryResponse(-1, articleResponse.categoryName, null, "", null),

            articleResponse.getDateFormatted(),
            articleResponse.imageUrl,
            articleResponse.author,
            articleResponse.contentObj.text,
            articleResponse.link,
            null
        )

        // Upper-cased category name; distinct JVM name avoids clashing with the `category` getter
        @SuppressLint("DefaultLocale")
        @JvmName("getCategory_2")
        fun getCategory() = category?.name?.toUpperCase()

        // These ten writes define the parcel layout. createFromParcel reads them back in exactly
        // this order, so adding or reordering a field means changing both methods.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(id)
            parcel.writeString(title)
            parcel.writeString(subTitle)
            // A null category is allowed here, and readParcelable returns it as null.
            parcel.writeParcelable(category, flags)
            parcel.writeString(date)
            parcel.writeString(imageUrl)
            parcel.writeString(author)
            parcel.writeString(content)
            parcel.writeString(link)
            parcel.writeString(imageAuthor)
        }

        override fun describeContents(): Int {
            return 0
        }

        // Naming the companion CREATOR exposes it as the static field that Android looks up to
        // rebuild Article instances.
        companion object CREATOR : Parcelable.Creator<Article> {
        override fun createFromParcel(parcel: Parcel): Article {
            return Article(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(Article::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Article?> {
            return arrayOfNulls(size)
        }
    }
}
