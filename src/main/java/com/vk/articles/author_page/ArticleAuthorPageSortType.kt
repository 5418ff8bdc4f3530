/*
 * Sort orders for an author's articles, each sent as the "sort" query parameter's value through
 * withSortType.
 */
package com.vk.articles.author_page

import com.vk.articles.preload.QueryParameters

/** How an author's articles are ordered: newest or most read first. */
enum class ArticleAuthorPageSortType(val value: String) {
    DATE("date"),
    VIEWS("views")
}

/** The parameters with the author page's order, for the article's page. */
fun QueryParameters.withSortType(sortType: ArticleAuthorPageSortType) = put("sort", sortType.value)
