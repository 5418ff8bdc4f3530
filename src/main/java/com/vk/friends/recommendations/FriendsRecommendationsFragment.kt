/*
 * Shows friend recommendations in a paginated list. PaginationHelper calls loadNext and reload,
 * and RecommendationsMapper turns each answer into rows. onNewData then appends or replaces the
 * items and stores the page's from as the next start; an empty from ends paging. Title rows and
 * person rows are told apart by their type ordinal, and setInfo fills the header text above the
 * list.
 */
package com.vk.friends.recommendations

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.data.VKFromList
import com.vk.api.friends.FriendsGetRecommendationsWithMutual
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationHelperExt
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.SimpleAdapter
import com.vk.profile.ui.BaseProfileFragment
import io.reactivex.Observable

/**
 * People the user may add as friends, page by page: those who asked first, then the others, with
 * how many they are above the list; a tap on a person opens their profile.
 */
class FriendsRecommendationsFragment : FragmentImpl(), PaginationHelper.PaginationDataSource<VKFromList<Item>> {
    private val adapter = object : SimpleAdapter<Item, RecyclerView.ViewHolder>() {
        // The view type is the enum ordinal, which onCreateViewHolder uses to make title rows
        // bold.
        override fun getItemViewType(position: Int) = getItem(position).type.ordinal

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            setPadding(Screen.dp(16), Screen.dp(10), Screen.dp(16), Screen.dp(10))
            if (viewType == Item.Type.TITLE.ordinal) setTypeface(typeface, android.graphics.Typeface.BOLD)
        }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)
            val view = holder.itemView as TextView
            val profile = item.profile
            if (profile == null) {
                // A count of 0 is left out; a count of 3 adds " 3" after the title.
                view.text = getString(item.titleRes) + if (item.count > 0) " " + item.count else ""
            } else {
                // mutualCount both picks the plural form and fills it in.
                view.text = profile.fullName + " \u00b7 " + resources.getQuantityString(R.plurals.mutual_friends, profile.mutualCount, profile.mutualCount)
                view.setOnClickListener { BaseProfileFragment.Builder(profile.uid).open(it.context) }
            }
        }
    }
    /**
     * The adapter's whole content: each page is appended here and the list is handed over again.
     */
    private val items = ArrayList<Item>()
    private var infoView: TextView? = null
    private var helper: PaginationHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        infoView = TextView(inflater.context).apply {
            id = R.id.recommendations_info
            setPadding(Screen.dp(16), Screen.dp(8), Screen.dp(16), Screen.dp(8))
        }
        view.addView(infoView)
        val list = RecyclerPaginatedView(inflater.context)
        list.setAdapter(adapter)
        view.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        // Offset-based helper bound to the list, with PAGE_SIZE sent as the count of each request.
        helper = PaginationHelperExt.createAndBind(PaginationHelper.createWithOffset(this).setPageSize(PAGE_SIZE), list)
        return view
    }

    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<VKFromList<Item>> {
        // The first page starts from an empty string.
        val startFrom = helper.nextFrom ?: ""
        // RecommendationsMapper gets the fragment, helper and start it maps this answer for.
        return FriendsGetRecommendationsWithMutual(startFrom, helper.pageSize).toObservable().map(RecommendationsMapper(this, helper, startFrom))
    }

    /**
     * isRefresh is ignored; reload goes through loadNext with offset 0.
     */
    override fun reload(helper: PaginationHelper, isRefresh: Boolean) = loadNext(0, helper)

    override fun onNewData(observable: Observable<VKFromList<Item>>, replace: Boolean, helper: PaginationHelper) {
        observable.subscribe({ page ->
            if (replace) items.clear()
            items.addAll(page)
            adapter.setItems(items)
            helper.nextFrom = page.from
            // An empty from means no more pages; any other from becomes the next startFrom.
            helper.setHasMore(page.from.isNotEmpty())
        }, {})
    }

    override fun onDestroyView() {
        // release unbinds the helper before the view goes.
        helper?.release()
        super.onDestroyView()
    }

    companion object {
        private const val PAGE_SIZE = 20

        /** Shows how many people there are, and how many asked. */
        @JvmStatic
        fun setInfo(fragment: FriendsRecommendationsFragment, info: FriendsGetRecommendationsWithMutual.Info) {
            // E.g. count 15 and incoming 3 fill the format's two arguments in that order.
            fragment.infoView?.text = fragment.getString(R.string.recommendations_info, info.count, info.incoming)
        }
    }
}
