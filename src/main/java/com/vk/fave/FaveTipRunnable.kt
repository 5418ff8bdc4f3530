/*
 * Shows the feedback that follows a new bookmark, using the context of ShowFaveTipTask: a toast
 * when the tip was shown before, otherwise a dialog with a shortcut to FaveFragment. When the
 * current screen of MainActivity is both HintDismissable and a FragmentImpl, the screen is given a
 * dismisser for the dialog. HintDismissListener then hears when the dialog closes.
 */
package com.vk.fave

import android.app.AlertDialog
import android.widget.Toast
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.ContextExt
import com.vk.hints.HintDismissable
import com.vk.navigation.Navigator

/**
 * After a bookmark is made: the first time, a tip that says where bookmarks are, which the screen
 * under it holds while it shows; later, a short note.
 */
internal class FaveTipRunnable(private val task: ShowFaveTipTask, private val shownBefore: Boolean) : Runnable {
    override fun run() {
        val context = task.context
        // Later bookmarks get only the short toast.
        if (shownBefore) {
            Toast.makeText(context, R.string.fave_added, Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = AlertDialog.Builder(context)
                .setTitle(R.string.fave_added)
                .setMessage(R.string.fave_tip)
                .setPositiveButton(R.string.fave_open) { _, _ -> Navigator(FaveFragment::class.java).open(context) }
                .setNegativeButton(android.R.string.ok, null)
                .create()
        // Null when the context is not a MainActivity; the dialog then shows with no screen
        // holding it.
        val fragment = (ContextExt.toActivity(context) as? MainActivity)?.navigation?.currentFragment
        if (fragment is HintDismissable && fragment is FragmentImpl) {
            dialog.setOnDismissListener(HintDismissListener(fragment))
            fragment.setDismissable(DialogDismisser(dialog))
        }
        dialog.show()
    }
}
