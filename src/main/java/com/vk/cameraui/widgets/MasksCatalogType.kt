package com.vk.cameraui.widgets

/** Which masks a camera screen offers: the stories' catalog or the calls'. */
enum class MasksCatalogType { Default, Voip }
