package com.vk.dto.masks

/** A cell of the masks list: a mask, or none for a cell without one. */
class MasksListItem(val mask: Mask?)
