/*
 * Builds a count line above a list, then fills the list with the friends from one FriendsGet, all
 * unchecked. Each holder reports check changes to a callback that updates the item, the set of
 * chosen ids and the count text, so those three stay in step. The fetch is disposed with the view.
 */
package com.vk.stories

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.api.friends.FriendsGet
import com.vk.core.fragments.FragmentImpl
import com.vk.lists.SimpleAdapter
import com.vk.stories.holders.StoriesDialogHolder
import com.vk.stories.model.StoryDialogListItem
import io.reactivex.disposables.Disposable

/** Whom to send a story to: the user's friends, each with a check box, and how many are chosen. */
class StoryRecipientsFragment : FragmentImpl() {
    private var loading: Disposable? = null
    /**
     * Ordered by when each friend was chosen. As a set, checking one friend twice counts once, and
     * unchecking an absent id changes nothing.
     */
    private val chosen = LinkedHashSet<Int>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val view = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val count = TextView(context).apply { id = R.id.story_recipients_count }
        val list = RecyclerView(context).apply { id = R.id.story_recipients; layoutManager = LinearLayoutManager(context) }
        view.addView(count)
        view.addView(list)
        val adapter = object : SimpleAdapter<StoryDialogListItem, StoriesDialogHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StoriesDialogHolder(parent) { position, checked, id ->
                if (position >= 0) getItem(position).isChecked = checked
                if (checked) chosen.add(id) else chosen.remove(id)
                // The count comes from the set, so three chosen friends show the string with 3.
                count.text = getString(R.string.story_recipients_chosen, chosen.size)
                null
            }

            override fun onBindViewHolder(holder: StoriesDialogHolder, position: Int) = holder.bind(getItem(position))
        }
        list.adapter = adapter
        // Starts at 0 before anything loads.
        count.text = getString(R.string.story_recipients_chosen, 0)
        // Each friend becomes an item keyed by uid, with the full name and unchecked; a failed
        // fetch leaves the list empty.
        loading = FriendsGet().instantToSingle().subscribe({ friends: List<UserProfile> ->
            adapter.setItems(friends.map { StoryDialogListItem(it.uid, it.fullName, false, user = it) })
        }, {})
        return view
    }

    override fun onDestroyView() {
        // Stops a pending fetch so it does not fill a list that is gone.
        loading?.dispose()
        super.onDestroyView()
    }
}
