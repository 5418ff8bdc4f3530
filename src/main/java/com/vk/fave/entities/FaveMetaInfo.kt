package com.vk.fave.entities

/** Where a bookmark was made from, for the statistics of bookmarks. */
class FaveMetaInfo(val source: String?, val referrer: String? = null)
