package com.vk.dto.masks

/** A camera mask. */
class Mask(val id: Int, val title: String)
