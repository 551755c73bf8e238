// Stand-in for the newspaper's WordPress-style JSON API, which can't be had here. It serves
// stubs/data/newspaper.json, read once, paging and filtering it on each request. District sites get the same
// API: requests sent through the JVM proxy settings are routed by the URI's path and query only.
package ru.telralor.stubs

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

private class Cat(val id: Long, val name: String, val description: String, val include: Boolean)
private class Post(
    val id: Long, val type: String, val cat: Long, val date: String, val title: String, val short: String,
    val content: String, val author: String, val image: String, val caption: String
)
private class Release(val name: String, val date: String)
private class Data(val categories: List<Cat>, val posts: List<Post>, val releases: List<Release>)

private const val PAGE_SIZE = 10
private val MONTHS = "янв фев мар апр мая июн июл авг сен окт ноя дек".split(" ")

class NewspaperServer(private val dataDir: File = File("stubs/data")) {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val data by lazy {
        File(dataDir, "newspaper.json").reader(Charsets.UTF_8).use { gson.fromJson(it, Data::class.java) }
    }
    private val byId by lazy { data.categories.associateBy { it.id } }
    private val newest by lazy { data.posts.sortedByDescending { it.date } }

    /** Binds 127.0.0.1 on a free port, starts serving and returns the port. */
    fun start(): Int {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        s.start()
        return s.address.port
    }

    private fun handle(ex: HttpExchange) {
        val uri = ex.requestURI // absolute when the request came through a proxy
        // Links and images name the site asked for; direct (loopback) requests count as the newspaper.
        val host = (uri.rawAuthority ?: ex.requestHeaders.getFirst("Host").orEmpty())
            .takeUnless { it.isEmpty() || it.startsWith("127.") || it.startsWith("localhost") || it.startsWith("[") }
            ?: "newspaper.example"
        val q = (uri.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val page = q["page"]?.toIntOrNull() ?: 1
        fun cat(c: Cat) = linkedMapOf(
            "id" to c.id, "name" to c.name, "count" to data.posts.count { it.cat == c.id }, "description" to c.description
        )
        // Only the page parameter is read and per_page is ignored, so every paged list holds at
        // most 10 items, while WordPress honours per_page; a page past the end gives an empty list
        // here, where WordPress answers with an error.
        fun <T> paged(list: List<T>) = list.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
        fun img(p: Post) = if (p.image.isEmpty()) "" else "http://$host/${p.image}"

        val path = uri.rawPath.trimEnd('/')
        val body: Any? = if (ex.requestMethod != "GET") null else when (path) {
            "/wp-json/wp/v2/posts" -> {
                val ids = q["categories"].orEmpty().split(",").mapNotNull { it.trim().toLongOrNull() }
                paged(newest.filter { ids.isEmpty() || it.cat in ids }).map {
                    linkedMapOf(
                        "id" to it.id, "date" to it.date, "link" to "http://$host/?p=${it.id}",
                        "title" to mapOf("rendered" to it.title), "content" to mapOf("rendered" to it.content),
                        "excerpt" to mapOf("rendered" to it.short), "authors_name" to it.author,
                        "preview_img" to img(it), "category_name" to byId[it.cat]?.name.orEmpty()
                    )
                }
            }
            "/wp-json/wp/v2/categories" -> {
                val ids = q["include"].orEmpty().split(",").mapNotNull { it.trim().toLongOrNull() }
                // Categories come back unpaged here, while WordPress pages this endpoint too, ten
                // per page by default.
                data.categories.filter { ids.isEmpty() || it.id in ids }.map(::cat)
            }
            "/wp-json/meanwhile/v2/news", "/wp-json/meanwhile/v2/longrids" -> {
                val type = if (path.endsWith("news")) "news" else "longrid"
                paged(newest.filter { it.type == type }).map {
                    linkedMapOf(
                        "id" to it.id, "title" to it.title, "short" to it.short,
                        "category" to byId[it.cat]?.let(::cat), "date" to displayDate(it.date), "image" to img(it),
                        "author" to it.author, "content" to it.content, "link" to "http://$host/?p=${it.id}",
                        "caption" to it.caption
                    )
                }
            }
            "/wp-json/meanwhile/setting" ->
                mapOf("include" to data.categories.filter { it.include }.joinToString(",") { it.id.toString() })
            "/wp-json/meanwhile/archive" -> data.releases.sortedByDescending { it.date }.map {
                val (y, m, d) = it.date.split("-")
                linkedMapOf(
                    "name" to it.name, "url" to "http://newspaper.example/files/$y-$m.pdf",
                    "date" to "$d.$m.$y", "year" to y
                )
            }
            else -> null
        }
        val status = if (body != null) 200 else 404
        // Unknown paths and non-GET methods get a 404 with code not_found here, while WordPress
        // uses its own error codes, such as rest_no_route.
        val bytes = gson.toJson(body ?: mapOf("code" to "not_found"))
            .toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** "2020-02-05T12:40:00" -> "05 фев 2020 в 12:40", as the app formats WordPress dates */
    private fun displayDate(iso: String): String {
        val (y, m, d) = iso.substring(0, 10).split("-")
        return "$d ${MONTHS[m.toInt() - 1]} $y в ${iso.substring(11, 16)}"
    }
}
