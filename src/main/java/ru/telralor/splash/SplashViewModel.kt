/*
 * Requests the server configuration as soon as the ViewModel is created. Either outcome posts
 * false to showProgress, which the splash screen observes before opening the main screen.
 */
package ru.telralor.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.telralor.ConfigRepository
import ru.telralor.models.Configuration
import ru.telralor.network.RequestManager

class SplashViewModel : ViewModel() {

    val showProgress = MutableLiveData<Boolean>()

    init {
        loadConfig()
    }

    private fun loadConfig() {
        RequestManager.getConfig().enqueue(object: Callback<Configuration>{
            override fun onFailure(call: Call<Configuration>, t: Throwable) {
                // A failed request still ends the splash, so startup never waits forever.
                showProgress.postValue(false)
            }

            override fun onResponse(
                call: Call<Configuration>,
                response: Response<Configuration>
            ) {
                showProgress.postValue(false)
                // body() is null for non-success responses, and that null is passed on unchanged.
                val config = response.body()

                ConfigRepository.initConfiguration(config)
            }
        })
    }
}
