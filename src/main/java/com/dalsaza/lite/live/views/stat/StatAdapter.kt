package com.dalsaza.lite.live.views.stat

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.live.a.LiveUsersController

/** The rows of the statistics: titles, numbers, a line, the viewers (each to add as a friend), how many more. */
class StatAdapter(private val presenter: StatContract.StatPresenterContract) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    enum class Type { TITLE, STAT, DELIMITER, USER, MORE, EMPTY }

    class StatItem(val type: Type, val user: UserProfile? = null, val text: String? = null, val count: Int = 0)

    val items = ArrayList<StatItem>()

    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == Type.USER.ordinal) R.layout.live_stat_user else R.layout.live_stat_row
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        val text = holder.itemView.findViewById<TextView>(R.id.live_stat_text)
        text.text = when (item.type) {
            Type.TITLE -> item.text
            Type.STAT -> context.getString(R.string.live_stat_number, item.text, item.count)
            Type.DELIMITER -> ""
            Type.USER -> item.user!!.fullName
            Type.MORE -> context.resources.getQuantityString(R.plurals.live_stat_more, item.count, item.count)
            Type.EMPTY -> context.getString(R.string.live_stat_empty)
        }
        if (item.type == Type.USER) {
            val add = holder.itemView.findViewById<View>(R.id.live_stat_add)
            add.visibility = if (LiveUsersController.getInstance().canAdd(item.user)) View.VISIBLE else View.GONE
            add.setOnClickListener { presenter.addFriend(item.user!!, holder.adapterPosition) }
        }
    }

    override fun getItemCount() = items.size
}
