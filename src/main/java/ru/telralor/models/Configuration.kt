/*
 * Gson target holding the raw "include" string of categories.
 */
package ru.telralor.models

import com.google.gson.annotations.SerializedName

data class Configuration(@SerializedName("include")
                    val categoriesInclude: String
)
