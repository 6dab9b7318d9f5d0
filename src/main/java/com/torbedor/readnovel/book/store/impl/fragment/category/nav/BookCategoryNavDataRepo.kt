/*
 * Loads the category navigation list with one HTTP request to the bookstore category configuration
 * path on the app's host. Status codes of 400 or more raise an HttpResponseException bound to the
 * response, and a null body raises an HttpParseException with code -1. The body string is parsed
 * by GenericResult into a List of CategoryInfo, and its getOrThrow result is returned.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category.nav

import android.os.Bundle
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import java.lang.reflect.Type
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf

class BookCategoryNavDataRepo : DataRepo<List<CategoryInfo>>() {

    override suspend fun loadData(from: Loadable.From, bundle: Bundle?): List<CategoryInfo>? {
        val url = http().getHostPath() + "/bookstore/open/category/conf"
        // The reified type keeps CategoryInfo as the element type, which a plain class literal
        // would lose.
        val type: Type? = typeOf<List<CategoryInfo>>().javaType
        val response = httpFetcher().fetch {
            url(url)
        }
        // For example, a 404 or 500 throws here, while any code below 400 goes on to parsing.
        if (response.code >= 400) {
            throw HttpResponseException(response.code, "http code == " + response.code)
                .bindResponse(response)
        }
        // 先取原始字符串，再按嵌套泛型类型解析
        val body: String = response.body.string
            ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
        // Falls back to the raw List class only when no Java type was produced.
        return GenericResult<List<CategoryInfo>>(body, type ?: List::class.java).getOrThrow()
    }
}
