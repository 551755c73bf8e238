/*
 * Holds one JSON field, "rendered", read by Gson into text.
 */
package ru.telralor.models

import com.google.gson.annotations.SerializedName

/**
 * text is nullable, so a null or missing "rendered" value leaves it null.
 */
class RenderedObj(
    @SerializedName("rendered")
    val text: String?
)
