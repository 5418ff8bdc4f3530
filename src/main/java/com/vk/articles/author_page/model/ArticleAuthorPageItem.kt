package com.vk.articles.author_page.model

import com.vk.dto.articles.Article

/** An article row of an author page: the article, its info line; hasFixedMargins keeps the layout's fave icon margins. */
class ArticleAuthorPageItem(val article: Article, val info: String?, val hasFixedMargins: Boolean = false)
