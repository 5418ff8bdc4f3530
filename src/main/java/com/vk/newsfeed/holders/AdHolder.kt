/*
 * Base holder for newsfeed ad entries that builds an overflow menu to hide or report the ad, or to
 * show debug info. Hiding sends an AdsintHideAd request. Only on success does it broadcast the
 * current item through NewsfeedController notifications, and errors go to HideAdErrorHandler.
 */
package com.vk.newsfeed.holders

import android.net.Uri
import android.support.v7.widget.PopupMenu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.vk.audio.R
import com.vk.core.extensions.wrapProgress
import com.vk.dto.newsfeed.entries.ShitAttachment
import com.vk.newsfeed.controllers.NewsfeedController
import com.vk.webapp.ReportFragment
import com.dalsaza.lite.VKAlertDialog
import com.dalsaza.lite.api.adsint.AdsintHideAd
import com.dalsaza.lite.utils.AdsUtil

abstract class AdHolder(type: Int, parent: ViewGroup) : BaseNewsEntryHolder<ShitAttachment>(type, parent) {

    private fun notifyAdUpdated() {
        // Sends event code 100 with the current item; reached only from a successful hide.
        NewsfeedController.notifications.sendEvent(100, item)
    }

    private fun showDebugDialog() {
        WebView(parent.context).apply { loadData(Uri.encode(item.debugInfo), "text/html;charset=utf-8", null) }
                .let { VKAlertDialog.Builder(parent.context).setTitle("Ads Debug").setView(it).setPositiveButton(R.string.close, null).show() }
    }

    protected fun openAd() {
        // Does nothing if the context or the item is null.
        parent.context?.let { context -> item?.let { AdsUtil.openAd(context, it) } }
    }

    protected fun hideAd() {
        // A progress indicator is tied to the parent's context while the request runs.
        AdsintHideAd(item.adData, AdsintHideAd.ObjectType.ad).toObservable().wrapProgress(parent.context)
                .subscribe({ show -> notifyAdUpdated() }, HideAdErrorHandler)
    }

    protected fun reportAd() {
        ReportFragment.Builder().setType("ad").setEntry(item.adData, item).open(parent.context)
    }

    protected fun showOverflowMenu(v: View) {
        PopupMenu(v.context, v).apply {
            menu.add(0, 0, 0, R.string.sug_hide_ad)
            menu.add(0, 1, 0, R.string.report_content)
            // The debug entry, id 2, is added only when debugInfo is non-null and not empty.
            item.debugInfo?.let {
                if (it.isNotEmpty()) {
                    menu.add(0, 2, 0, "ads_debug")
                }
            }
            setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                // Returns true for every click; here item is the MenuItem, while the called
                // methods use the holder's item, and ids 0, 1 and 2 match the order of menu.add
                // above.
                override fun onMenuItemClick(item: MenuItem?) = true.also {
                    when (item!!.itemId) {
                        0 -> hideAd()
                        1 -> reportAd()
                        2 -> showDebugDialog()
                    }
                }
            })
        }.show()
    }
}
