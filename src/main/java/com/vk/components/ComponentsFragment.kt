/*
 * A screen with a two-row list in which each row's holder demonstrates one component: the
 * snackbars in row 0 and the actions popup in row 1.
 */
package com.vk.components

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.components.holders.ActionsPopupComponentsViewHolder
import com.vk.components.holders.SnackbarComponentsViewHolder
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator

/** A gallery of the app's UI components, a row each to try one: the snackbars and the actions popup. */
class ComponentsFragment : FragmentImpl() {
    class Builder : Navigator(ComponentsFragment::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            RecyclerView(inflater.context).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = ComponentsAdapter()
            }

    private class ComponentsAdapter : RecyclerView.Adapter<RecyclerHolder<Unit>>() {
        /**
         * Fixed at two, to match the two holder kinds made below.
         */
        override fun getItemCount() = 2

        /**
         * Each position is its own view type, so each row gets its own holder kind and rows never
         * swap holders.
         */
        override fun getItemViewType(position: Int) = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<Unit> =
                if (viewType == 0) SnackbarComponentsViewHolder(parent) else ActionsPopupComponentsViewHolder(parent)

        /**
         * The holders take no data; Unit only starts their bind.
         */
        override fun onBindViewHolder(holder: RecyclerHolder<Unit>, position: Int) = holder.bind(Unit)
    }
}
