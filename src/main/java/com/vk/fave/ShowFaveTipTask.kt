/*
 * Reads whether show_fave_tip was already set and sets it if not, then posts a FaveTipRunnable to
 * the UI thread with the earlier value, so only the first run passes false.
 */
package com.vk.fave

import android.content.Context
import com.vk.core.preference.Preference
import com.vk.core.util.ThreadUtils
import com.vk.dto.common.Favable
import com.vk.fave.entities.FaveMetaInfo

internal class ShowFaveTipTask(val context: Context, val favable: Favable?, val info: FaveMetaInfo?) : Runnable {
    override fun run() {
        val once = Preference.getBoolean("fave_pref", "show_fave_tip")
        if (!once) {
            Preference.putBoolean("fave_pref", "show_fave_tip", true)
        }
        ThreadUtils.runOnUiThread(FaveTipRunnable(this, once))
    }
}
