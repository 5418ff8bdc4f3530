package com.vk.fave.entities

/** A tab of the bookmarks screen: one kind of bookmark, or all of them (type null). */
class FaveCategory(val type: FaveType?, val titleRes: Int)
