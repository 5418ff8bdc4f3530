/*
 * Base adapter for modal lists. Every row inflates modal_action_item, the subclass's referrer
 * collects the row's views once at creation, and bind fills them. setItems copies the items into
 * an internal list and redraws every row.
 */
package com.vk.core.dialogs.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.R

/**
 * The rows of a modal list (views action_icon, action_text, action_check_icon): a subclass names
 * the views each row keeps and binds an item to them; a tap on a row hands its item to the click
 * listener.
 */
abstract class ModalAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<T>()
    private var clickListener: ((T) -> Unit)? = null

    abstract fun createReferrer(itemView: View): ViewReferrer

    abstract fun bind(referrer: ViewReferrer, item: T, i: Int)

    fun setItems(items: List<T>) {
        this.items.clear()
        // Copied, so later changes to the caller's list do not reach the adapter until setItems
        // runs again.
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (T) -> Unit) {
        clickListener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.modal_action_item, parent, false)
        val holder = Holder(view, createReferrer(view))
        // The listener is set once per holder, so the position is read at tap time; reused rows
        // then report their current item.
        view.setOnClickListener {
            val position = holder.adapterPosition
            // A row being removed, or one not yet laid out after a change, reports NO_POSITION;
            // such taps are ignored.
            if (position != RecyclerView.NO_POSITION) {
                clickListener?.invoke(items[position])
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever makes Holder.
        bind((holder as Holder).referrer, items[position], position)
    }

    private class Holder(view: View, val referrer: ViewReferrer) : RecyclerView.ViewHolder(view)
}
