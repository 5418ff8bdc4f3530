package com.vk.fave.entities

/** Where a bookmark comes from (source) and the screen it was made on (ref), for the server's statistics. */
class FaveMetaInfo @JvmOverloads constructor(val source: String?, val ref: String? = null)
