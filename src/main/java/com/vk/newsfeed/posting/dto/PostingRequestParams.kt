package com.vk.newsfeed.posting.dto

/** What a post is made of: its text and, for a poster, the id of its background. */
class PostingRequestParams(val text: String, val backgroundId: Int)
