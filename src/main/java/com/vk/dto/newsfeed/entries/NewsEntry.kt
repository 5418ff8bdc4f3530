package com.vk.dto.newsfeed.entries

import java.io.Serializable

/** An entry of the news feed. */
abstract class NewsEntry : Serializable
