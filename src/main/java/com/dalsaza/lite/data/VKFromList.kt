package com.dalsaza.lite.data

/** One page of a list whose pages are addressed by a key: its items and the key of the next page (empty: none). */
class VKFromList<T>(val from: String) : ArrayList<T>()
