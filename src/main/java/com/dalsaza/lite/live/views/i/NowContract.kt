/*
 * Pairs a presenter that opens a tapped live with a view that hosts the strip's adapter, tracks
 * the expanded state, and reacts to show, hide and destroy.
 */
package com.dalsaza.lite.live.views.i

import com.dalsaza.lite.api.models.VideoOwner
import com.dalsaza.lite.live.base.BasePresenter
import com.dalsaza.lite.live.base.BaseView

/** The strip of live videos on air now. */
interface NowContract {
    interface NowPresenter : BasePresenter {
        fun open(live: VideoOwner)
    }

    interface NowView : BaseView<NowPresenter> {
        /** The whole strip shows; collapsed, only its first live. */
        var expanded: Boolean

        fun onDestroy()

        fun onShow()

        fun onHide()

        fun setupAdapter(adapter: NowAdapter)

        /** How many lives there are: none hides the strip. */
        fun updateHolderVisibility(visibility: Int)
    }
}
