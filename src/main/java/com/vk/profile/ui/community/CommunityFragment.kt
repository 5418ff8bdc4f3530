/*
 * Builds the page in code: a cover pager hidden until images exist, the name and bookmark texts,
 * and a list that fills the rest. onCreateView fetches the group once and fills all three from the
 * result. items turns the profile into list cards, giving each the presenter that handles
 * navigation and giving the address card a location controller. The cover model is kept so that
 * onResume and onPause can run and stop it, and the fetch is disposed with the view.
 */
package com.vk.profile.ui.community

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.api.groups.GroupsGetById
import com.vk.core.util.Dismissable
import com.vk.core.util.Screen
import com.vk.fave.FaveController
import com.vk.fave.entities.FaveMetaInfo
import com.vk.hints.HintDismissable
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.ProfileAdapter
import com.vk.profile.adapter.items.AddressMapInfoItem
import com.vk.profile.adapter.items.CommunityAppButtonItem
import com.vk.profile.adapter.items.InvitedByItem
import com.vk.profile.adapter.items.SectionCounterItem
import com.vk.profile.adapter.items.details.ContactAndLinksItem
import com.vk.profile.data.ProfileCounters
import com.vk.profile.data.cover.model.CommunityCoverModel
import com.vk.profile.presenter.BaseProfilePresenter
import com.vk.profile.presenter.location.CommunityLocationController
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.cover.CoverViewPager
import com.vk.common.links.LinkProcessor
import io.reactivex.disposables.Disposable
import me.grishka.appkit.views.UsableRecyclerView

/**
 * A community's page (arg "uid": minus its id): its cover images, name and bookmark button, then
 * who invited the user, the app button, the address card, contacts, links and the member count.
 */
class CommunityFragment : BaseProfileFragment(), HintDismissable {
    /**
     * Set by the hint system; the hint is dismissed when the page pauses.
     */
    private var dismissable: Dismissable? = null
    private var loading: Disposable? = null
    private var cover: CommunityCoverModel? = null

    override fun setDismissable(dismissable: Dismissable?) {
        this.dismissable = dismissable
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val view = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val coverPager = CoverViewPager(context).apply { id = R.id.community_cover; visibility = View.GONE }
        view.addView(coverPager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(160)))
        val name = TextView(context).apply { id = R.id.community_name; textSize = 20f }
        val fave = TextView(context).apply { id = R.id.community_fave }
        // Both texts get the same 16dp side padding and 8dp vertical padding, and are added in
        // order under the cover.
        for (text in arrayOf(name, fave)) {
            text.setPadding(Screen.dp(16), Screen.dp(8), Screen.dp(16), Screen.dp(8))
            view.addView(text)
        }
        val adapter = ProfileAdapter()
        val list = UsableRecyclerView(context).apply { id = R.id.community_list; layoutManager = LinearLayoutManager(context) }
        list.adapter = adapter
        // Zero height with weight 1 lets the list take whatever space the cover and texts leave.
        view.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        // uid holds minus the group id, so uid -42 fetches group 42. The success callback touches
        // the views built above, which is why onDestroyView disposes it; a failure shows its
        // message in a toast.
        loading = GroupsGetById(-arguments!!.getInt("uid")).instantToSingle().subscribe({ profile ->
            name.text = profile.userProfile.fullName
            showFave(fave, profile)
            // Without cover images the pager stays GONE and cover stays null, so the pause and
            // resume calls do nothing.
            if (profile.coverImages.isNotEmpty()) {
                coverPager.visibility = View.VISIBLE
                cover = CommunityCoverModel(profile.coverImages).also { it.bind(coverPager) }
            }
            // Runs once per fetch; items needs the fragment to be attached, because it reads
            // activity with !!.
            adapter.items = items(profile)
        }, { Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show() })
        return view
    }

    private fun showFave(button: TextView, profile: ExtendedCommunityProfile) {
        // The label follows isFaved each time this runs.
        button.setText(if (profile.isFaved) R.string.community_unfave else R.string.community_fave)
        button.setOnClickListener {
            // After a toggle the callback calls showFave again, which rereads isFaved and sets a
            // fresh listener.
            FaveController.toggleFave(button.context, profile, FaveMetaInfo("community"), { _, _ -> showFave(button, profile) })
        }
    }

    private fun items(profile: ExtendedCommunityProfile): List<BaseInfoItem> {
        val activity = activity!!
        // One presenter is shared by the inviter card and the member counter.
        val presenter = BaseProfilePresenter(activity, profile)
        // uid is negative for a community. It is passed as is to the app button and the tracking,
        // and negated for the location controller.
        val uid = profile.userProfile.uid
        ProfileCounters("addresses", R.string.community_addresses, 35)
        // A missing members counter shows as 0.
        val members = ProfileCounters("members", R.string.community_members, 8).apply { count = profile.counters["members"] ?: 0 }
        val items = ArrayList<BaseInfoItem>()
        // Cards appear in the order added: inviter, app button, address, contacts, links, and the
        // member counter last.
        if (profile.inviter != null) items += InvitedByItem(profile, presenter)
        if (profile.appId != 0) items += CommunityAppButtonItem(profile.appId, profile.appTitle, uid).apply { setIconUrl(profile.appIcon) }
        if (profile.address != null) items += AddressMapInfoItem(activity, profile, CommunityLocationController(-uid, activity))
        for (contact in profile.contacts) {
            // getJSONObject, getString and getInt throw when a key is missing, so each contact
            // must carry a user with first_name, last_name and id. desc, phone and email are read
            // with optString and may be absent.
            val user = contact.getJSONObject("user")
            items += ContactAndLinksItem().apply {
                setTitle(user.getString("first_name") + " " + user.getString("last_name"))
                setDescription(contact.optString("desc"))
                setPrimaryLink(contact.optString("phone"))
                setSecondaryLink(contact.optString("email"))
                // The null fallback makes a missing photo give a null avatar url.
                setAvatarUrl(user.optString("photo_100", null))
                setMenuTitle(contact.optString("phone"))
                // A contact's user id is positive, so Builder opens a user profile.
                setClickListener(View.OnClickListener { BaseProfileFragment.Builder(user.getInt("id")).open(activity) })
                setTracking(uid, "contact", user.getInt("id").toString())
            }
        }
        for (link in profile.links) {
            items += ContactAndLinksItem().apply {
                setTitle(link.optString("name"))
                setDescription(link.optString("desc"))
                // Each link must have a url, read with getString; name and desc are optional.
                setPrimaryLink(link.getString("url"))
                setIconResId(R.drawable.ic_community_link)
                setMenuTitle(link.getString("url"))
                // A tap hands the url to LinkProcessor instead of opening it here.
                setClickListener(View.OnClickListener { LinkProcessor.process(activity, link.getString("url")) })
                setTracking(uid, "link", link.getString("url"))
            }
        }
        items += SectionCounterItem(members, presenter, profile)
        return items
    }

    /**
     * Gives a card the owner, kind ("contact" or "link") and id for its tracking fields.
     */
    private fun ContactAndLinksItem.setTracking(ownerId: Int, target: String, id: String) {
        setTrackingOwnerId(ownerId)
        setTrackingTarget(target)
        setTrackingId(id)
    }

    override fun onResume() {
        super.onResume()
        // Unpauses the cover model, if one was made.
        cover?.setPaused(false)
    }

    override fun onPause() {
        // The hint is dismissed and the cover paused before super.onPause runs.
        dismissable?.dismiss()
        cover?.setPaused(true)
        super.onPause()
    }

    override fun onDestroyView() {
        // Stops a pending fetch so its callback does not set texts and items on views that are
        // gone.
        loading?.dispose()
        super.onDestroyView()
    }
}
