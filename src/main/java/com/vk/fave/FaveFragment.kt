/*
 * Builds the bookmarks screen in code: tabs, a row of tags and a plain list of titles. Tab and tag
 * clicks both go through load, which cancels the previous request so that only the latest answer
 * fills the list. The selected tab is saved on the io scheduler, and the saved id is matched
 * against the tabs when they are next built.
 */
package com.vk.fave

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.api.fave.FaveGet
import com.vk.api.fave.FaveGetTags
import com.vk.core.fragments.FragmentImpl
import com.vk.core.preference.Preference
import com.vk.core.util.Screen
import com.vk.fave.entities.FaveCategory
import com.vk.fave.entities.FaveType
import com.vk.fave.views.FaveTagViewGroup
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** The user's bookmarks, a tab for each kind, and their labels, a tap on one shows the bookmarks it labels; it opens on the tab chosen last. */
class FaveFragment : FragmentImpl() {
    /**
     * The order here is the tab order; the null type means all bookmarks and is matched by an
     * empty id.
     */
    private val categories = listOf(FaveCategory(null, R.string.fave_all), FaveCategory(FaveType.PAGE, R.string.fave_pages), FaveCategory(FaveType.LINK, R.string.fave_links))
    private var loading: Disposable? = null
    private var tagsLoading: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val view = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val tabs = TabLayout(context).apply { id = R.id.fave_tabs }
        val list = LinearLayout(context).apply { id = R.id.fave_list; orientation = LinearLayout.VERTICAL }
        val tagGroup = FaveTagViewGroup(context).apply { id = R.id.fave_tags }
        tagGroup.setPadding(Screen.dp(16), Screen.dp(8), Screen.dp(16), Screen.dp(8))
        // A tag filters within the category of the selected tab.
        tagGroup.clickByTag = { load(list, categories[tabs.selectedTabPosition], it.id) }
        view.addView(tabs)
        view.addView(tagGroup)
        view.addView(list)
        // Errors in loading tags are ignored.
        tagsLoading = FaveGetTags().instantToSingle().subscribe({ tagGroup.setTags(it) }, {})
        // Null when nothing was saved, and treated like the empty id of the all tab.
        val last = Preference.getString("fave_pref", "last_category")
        for (category in categories) {
            // Selects the tab whose type id equals the saved one; e.g. a saved "link" selects the
            // links tab, and nothing saved selects all.
            tabs.addTab(tabs.newTab().setText(category.titleRes), (category.type?.id ?: "") == (last ?: ""))
        }
        // The first page loads before the listener is attached, so the initial selection is not
        // saved again.
        load(list, categories[tabs.selectedTabPosition])
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Saving runs on the io scheduler while the list reloads at once.
                Schedulers.io().scheduleDirect(SaveLastCategoryTask(categories[tab.position]))
                load(list, categories[tab.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        return view
    }

    /**
     * Tab loads pass tagId 0; tag clicks pass the tag's id.
     */
    private fun load(list: LinearLayout, category: FaveCategory, tagId: Int = 0) {
        // Disposing the running request keeps a slow earlier answer from overwriting a newer one.
        loading?.dispose()
        loading = FaveGet(category.type?.id, tagId, 0, 100).instantToSingle().subscribe({ faves ->
            list.removeAllViews()
            // Each answer replaces the whole list with one padded TextView per title.
            for (title in faves) {
                list.addView(TextView(list.context).apply {
                    text = title
                    setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12))
                })
            }
        }, {})
    }

    override fun onDestroyView() {
        // Disposing both requests keeps their callbacks from touching views that are gone.
        loading?.dispose()
        tagsLoading?.dispose()
        super.onDestroyView()
    }
}
