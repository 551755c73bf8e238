/*
 * Exposes the newspaper endpoints as plain functions that return unexecuted Calls. Most calls go
 * through one lazily built NewspaperApi on the fixed base URL. District calls build a fresh
 * instance against a caller-supplied site each time. Both kinds share the same OkHttp client and
 * Gson converter.
 */
package ru.telralor.network

import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient

import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.telralor.models.Article
import ru.telralor.models.ArticleResponse
import ru.telralor.models.CategoryResponse
import ru.telralor.models.Configuration
import ru.telralor.models.NewspaperRelease

object RequestManager {

    /**
     * Must end with "/" so the relative paths in NewspaperApi join beneath it. The newspaper.url
     * system property points it at another server.
     */
    private val NEWSPAPER_URL_BASE = System.getProperty("newspaper.url", "https://newspaper.example/wp-json/")

    /**
     * Built on first use, which is after the object's other fields exist.
     */
    private val retrofitInst by lazy {
        Retrofit.Builder()
            .baseUrl(NEWSPAPER_URL_BASE)
            .addConverterFactory(datesConverter)
            .client(okhttpClient)
            .build()
            .create(NewspaperApi::class.java)
    }

    /**
     * BODY level logs full request and response bodies for every call. The client is internal so
     * other code in the module can reuse it.
     */
    internal val okhttpClient by lazy {
        OkHttpClient
            .Builder()
            .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
            .build()
    }

    /**
     * The pattern has no time zone, so parsed dates use the JVM default zone.
     */
    private val datesConverter: GsonConverterFactory =
        GsonConverterFactory.create(GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create())

    /**
     * true selects the longrids endpoint and false selects plain news. Because the default comes
     * before page, callers that omit it must name page.
     */
    fun getArticles(loadDetailedNews: Boolean = false, page: Int): Call<List<Article>> {
        return if (loadDetailedNews) retrofitInst.getDetailedNews(page) else retrofitInst.getNews(
            page
        )
    }

    fun getArticlesByCategory(categoryId: Long, page: Int): Call<List<ArticleResponse>> {
        return retrofitInst.getArticlesByCategory(categoryId.toString(), page)
    }

    /**
     * A new Retrofit instance is built on every call, so nothing is cached per district.
     */
    fun getArticlesByCategory(categoryId: Long, districtUrl: String, page: Int): Call<List<ArticleResponse>> {
        return createDistrictRetrofitInstance(districtUrl)
            .getArticlesByCategory(categoryId.toString(), page)
    }

    fun getCategories(): Call<List<CategoryResponse>> {
        return retrofitInst.getCategories()
    }

    fun getConfig(): Call<Configuration> {
        return retrofitInst.getConfig()
    }

    fun getArchive(): Call<List<NewspaperRelease>> {
        return retrofitInst.getArchive()
    }

    fun getArticlesForDistrictWithUrl(url: String, page: Int): Call<List<Article>> {
        return createDistrictRetrofitInstance(url).getNews(page)
    }

    /**
     * The url must end with "/" because "wp-json/" is appended directly. Retrofit's baseUrl then
     * gets the trailing slash it requires.
     */
    private fun createDistrictRetrofitInstance(url: String): NewspaperApi {
        return Retrofit.Builder()
            .baseUrl("${url}wp-json/")
            .addConverterFactory(datesConverter)
            .client(okhttpClient)
            .build()
            .create(NewspaperApi::class.java)
    }
}
