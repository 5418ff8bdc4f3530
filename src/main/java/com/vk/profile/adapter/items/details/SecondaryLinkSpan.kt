package com.vk.profile.adapter.items.details

/** A contact row's second link. */
class SecondaryLinkSpan(item: ContactAndLinksItem, link: String?) : PrimaryLinkSpan(item, link)
