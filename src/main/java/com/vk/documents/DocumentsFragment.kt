/*
 * Builds a tabbed pager of document lists, one page for each entry of TYPES. Each page is a
 * TypedDocumentsListFragment whose TYPE argument is its position, and its tab title is the string
 * at that same position. The order of TYPES therefore fixes both the title and the type each page
 * asks for.
 */
package com.vk.documents

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.widget.PagerSlidingTabStripBase
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.NavigatorKeys

/**
 * The current user's documents (owner 0), a tab for each type: all documents first, then the
 * types docs.get knows (1 text ... 8 other).
 */
class DocumentsFragment : FragmentImpl() {
    private companion object {
        /**
         * Reordering these would change which type a tab requests, because the position itself is
         * passed as the type.
         */
        val TYPES = intArrayOf(R.string.docs_type_all, R.string.docs_type_text, R.string.docs_type_archives,
                R.string.docs_type_gif, R.string.docs_type_images, R.string.docs_type_audio, R.string.docs_type_video,
                R.string.docs_type_books, R.string.docs_type_other)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.documents_fragment, container, false)
        val pager = view.findViewById<ViewPager>(R.id.docs_pager)
        // Uses the child fragment manager, so the pages belong to this fragment and are restored
        // with it; FragmentPagerAdapter calls getItem only for a position it has no fragment for
        // yet.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount() = TYPES.size

            override fun getItem(position: Int): Fragment = TypedDocumentsListFragment().apply {
                arguments = Bundle().apply { putInt(NavigatorKeys.TYPE, position) }
            }

            override fun getPageTitle(position: Int): CharSequence = getString(TYPES[position])
        }
        view.findViewById<PagerSlidingTabStripBase>(R.id.docs_tabs).setViewPager(pager)
        return view
    }
}
