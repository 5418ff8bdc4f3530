/*
 * Backs the strip's RecyclerView with a list of live owners that NowPresenter fills and then
 * notifies. Each row inflates one layout whose root must be a TextView. It shows the owner's name,
 * and a tap asks the presenter to open that live.
 */
package com.dalsaza.lite.live.views.i

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.models.VideoOwner

/** The lives of the strip, each by its owner's name. */
class NowAdapter(private val presenter: NowContract.NowPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Public and mutable; whoever changes it must call a notify method afterwards, as NowPresenter
     * does.
     */
    val items = ArrayList<VideoOwner>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.live_recommended_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val live = items[position]
        (holder.itemView as TextView).text = live.getName()
        // The listener is set again on every bind, so a reused row opens the live now at its
        // position.
        holder.itemView.setOnClickListener { presenter.open(live) }
    }

    override fun getItemCount() = items.size
}
