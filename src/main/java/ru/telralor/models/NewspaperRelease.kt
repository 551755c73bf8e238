package ru.telralor.models

import com.google.gson.annotations.SerializedName

/**
 * Класс для сериализации данных о газете.
 */
data class NewspaperRelease(

    @SerializedName("name")
    val name: String,

    @SerializedName("url")
    val url: String,

    @SerializedName("date")
    val date: String,

    @SerializedName("year")
    val year: String
)
