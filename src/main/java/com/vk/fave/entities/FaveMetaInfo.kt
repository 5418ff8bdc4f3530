package com.vk.fave.entities

/** Where a fave was made, for the server's statistics. */
class FaveMetaInfo(val trackCode: String?)
