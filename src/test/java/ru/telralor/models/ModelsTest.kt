/*
 * Checks the models. CategoryResponse and Article must survive a write to and a read from a
 * Parcel. ConfigRepository must keep its value when given null, and DistrictsRepository must find
 * a county by name or give null.
 */
package ru.telralor.models

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.telralor.ConfigRepository

@RunWith(RobolectricTestRunner::class)
class ModelsTest {

    /**
     * Rewinds the parcel before reading, because writing leaves the position at the end of the
     * data.
     */
    private fun <T : Parcelable> T.roundTrip(creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel)
    }

    @Test
    fun modelsSurviveParcel() {
        val category = CategoryResponse(5, "N", 4, null, "http://d.example/")
        // The two categories put null in opposite fields, so each nullable field round-trips both
        // set and null.
        listOf(CategoryResponse(3, "M", null, "D", null), category)
            .forEach { assertEquals(it, it.roundTrip(CategoryResponse.CREATOR)) }

        // Comparing the read properties with a plain list shows that each constructor argument
        // returns to its own property.
        val fields = listOf(7L, "T", "S", category, "D", "I", "A", "C", "L", "P")
        val article = Article(7, "T", "S", category, "D", "I", "A", "C", "L", "P").roundTrip(Article.CREATOR)
        assertEquals(fields, with(article) {
            listOf(id, title, subTitle, this.category, date, imageUrl, author, content, link, imageAuthor) })
    }

    @Test
    fun configKeepsValueOnNull() {
        ConfigRepository.initConfiguration(Configuration("3,5"))
        ConfigRepository.initConfiguration(null)
        assertEquals("3,5", ConfigRepository.categoriesInclude)
    }

    @Test
    fun districtsFoundByCountyName() {
        assertEquals(DistrictsRepository.Districts.SAO, DistrictsRepository.Districts.getDistrictsBCountyName("sao"))
        assertNull(DistrictsRepository.Districts.getDistrictsBCountyName("unknown"))
    }
}
