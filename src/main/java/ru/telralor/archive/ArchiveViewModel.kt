/*
 * Loads the newspaper archive once on creation and publishes it as LiveData: releases grouped by
 * year, a loading flag, the chosen year and that year's releases. Every result is posted from the
 * request callback. Any failure posts null archives and leaves the selection untouched.
 */
package ru.telralor.archive

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.util.SortedMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.telralor.models.NewspaperRelease
import ru.telralor.network.RequestManager

class ArchiveViewModel : ViewModel() {

    val archives = MutableLiveData<SortedMap<Int, List<NewspaperRelease>>>()
    val loadingProgress = MutableLiveData<Boolean>(false)

    val selectedYear = MutableLiveData<Int>()
    val selectedArchives = MutableLiveData<List<NewspaperRelease>>()

    init {
        getArchive()
    }

    fun getArchive() {
        loadingProgress.postValue(true)
        RequestManager.getArchive().enqueue(object : Callback<List<NewspaperRelease>> {
            override fun onFailure(call: Call<List<NewspaperRelease>>, t: Throwable) {
                loadingProgress.postValue(false)
                archives.postValue(null)
            }

            override fun onResponse(
                call: Call<List<NewspaperRelease>>,
                response: Response<List<NewspaperRelease>>?
            ) {
                if (response == null) {
                    loadingProgress.postValue(false)
                    archives.postValue(null)
                    return
                }

                val body = response.body()
                if (body == null) {
                    loadingProgress.postValue(false)
                    archives.postValue(null)
                    return
                }

                // Each release's year string must parse as Int. For example, releases from 2019,
                // 2020 and 2020 give {2019: [one], 2020: [two]}.
                val map = body.groupBy { it.year.toInt() }.mapValues { it.value.toList() }
                loadingProgress.postValue(false)
                // Descending order puts the newest year first, so in the example the keys become
                // 2020, 2019 and 2020 is selected.
                val sortedMap = map.toSortedMap(compareByDescending { it })
                archives.postValue(sortedMap)
                // пустой архив: выбирать нечего
                if (sortedMap.isEmpty()) return
                val selectedYearValue = sortedMap.firstKey()
                selectedYear.postValue(selectedYearValue)
                selectedArchives.postValue(sortedMap[selectedYearValue])
            }
        })
    }

    fun updateSelectedYear(year: Int) {
        // Posting only on a change ends the cycle between this method and the fragment's tab
        // selection. The check reads value, which a postValue that is still pending has not yet
        // set.
        if (selectedYear.value == null || year != selectedYear.value) {
            selectedYear.postValue(year)
            selectedArchives.postValue(archives.value?.get(year))
        }
    }
}
