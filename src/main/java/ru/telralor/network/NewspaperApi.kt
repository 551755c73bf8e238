/*
 * Declares the Retrofit GET endpoints of the newspaper server. Each path is relative and resolves
 * against the base URL of whichever Retrofit instance creates the interface. Each method returns
 * an unexecuted Call that the caller must execute or enqueue.
 */
package ru.telralor.network

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

import ru.telralor.ConfigRepository
import ru.telralor.models.Article
import ru.telralor.models.ArticleResponse
import ru.telralor.models.CategoryResponse
import ru.telralor.models.Configuration
import ru.telralor.models.NewspaperRelease

interface NewspaperApi {
    /**
     * Category ids arrive as one string, so a caller can pass several ids in a single query value.
     */
    @GET("wp/v2/posts")
    fun getArticlesByCategory(
        @Query("categories") categoryId: String,
        @Query("page") page: Int
    ): Call<List<ArticleResponse>>

    @GET("meanwhile/v2/news")
    fun getNews(
        @Query("page") page: Int
    ): Call<List<Article>>

    @GET("meanwhile/v2/longrids")
    fun getDetailedNews(
        @Query("page") page: Int
    ): Call<List<Article>>

    @GET("wp/v2/categories")
    fun getCategories(
        @Query("include") addCategories: String = ConfigRepository.categoriesInclude
    ): Call<List<CategoryResponse>>

    @GET("meanwhile/setting")
    fun getConfig(): Call<Configuration>

    @GET("meanwhile/archive")
    fun getArchive(): Call<List<NewspaperRelease>>

    @Deprecated("old version")
    @GET(".")
    fun getArticle(
        @Query("post") id: Long,
        @Query("from") from: Int
    ): Call<List<Article>>
}
