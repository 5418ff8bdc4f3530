package com.dalsaza.lite.media

/** The one holder of the app's auto-playing media players. */
class AutoPlayInstanceHolder private constructor() {
    object Holder {
        private val INSTANCE = AutoPlayInstanceHolder()

        @JvmStatic
        fun instance(): AutoPlayInstanceHolder = INSTANCE
    }
}
