/*
 * Binds one article to a row of an author's article list, showing its title, subtitle, info text,
 * an optional photo and a favorite toggle. A tap on the row opens the article with a referral tag
 * and the sort type current at tap time. The favorite icon toggles through FaveController and
 * refreshes itself when the callback fires. onBind picks the icon's image and margins by whether
 * the article has a photo, then syncs the icon's activated state, which drives the state-list
 * drawable built in the companion.
 */
package com.vk.articles.author_page.holders

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.main.R
import com.vk.articles.ArticleFragment
import com.vk.articles.author_page.ArticleAuthorPageSortType
import com.vk.articles.author_page.model.ArticleAuthorPageItem
import com.vk.articles.author_page.withSortType
import com.vk.articles.preload.QueryParameters
import com.vk.common.holder.BaseItemHolder
import com.vk.core.drawable.RecoloredDrawable
import com.vk.core.extensions.applyText
import com.vk.core.util.Screen
import com.vk.core.util.getColorCompat
import com.vk.core.util.getDrawableCompat
import com.vk.extensions.hide
import com.vk.extensions.onClick
import com.vk.extensions.setMargins
import com.vk.extensions.show
import com.vk.fave.FaveController
import com.vk.imageloader.view.VKImageView

/**
 * sortTypeProvider is invoked on every click rather than once, so a sort order changed after
 * binding still reaches the opened article.
 */
class ArticleAuthorPageItemHolder(view: View, sortTypeProvider: () -> ArticleAuthorPageSortType) : BaseItemHolder<ArticleAuthorPageItem>(view) {

    companion object {
        private val smallMargin = Screen.dp(2)
        private val largeMargin = Screen.dp(16)

        /**
         * The filled icon shows while the view is activated and the outline otherwise, so
         * updateFavorite only has to flip isActivated; both states share one tint. A new drawable
         * is built on each bind of an item without a photo.
         */
        private fun createDrawable(context: Context): StateListDrawable {
            val d = StateListDrawable()

            d.addState(
                    intArrayOf(android.R.attr.state_activated),
                    RecoloredDrawable(context.getDrawableCompat(com.vk.resources.R.drawable.ic_favorite_24), context.getColorCompat(com.vk.resources.R.color.light_blue_gray))
            )

            d.addState(
                    intArrayOf(-android.R.attr.state_activated),
                    RecoloredDrawable(context.getDrawableCompat(com.vk.resources.R.drawable.ic_favorite_outline_24), context.getColorCompat(com.vk.resources.R.color.light_blue_gray))
            )

            return d
        }
    }

    private val titleView = findView(R.id.title) as TextView
    private val subtitleView = findView(R.id.subtitle) as TextView
    private val infoView = findView(R.id.info) as TextView
    private val photoView = findView(R.id.image) as VKImageView
    private val faveIcon = findView(R.id.icon_fave) as ImageView

    init {
        itemView.onClick {
            ArticleFragment.open(
                    itemContext,
                    item.article,
                    queryParameters = QueryParameters().ref("article_author_page").withSortType(sortTypeProvider()))
        }
        // item is read when tapped, so the toggle acts on the article bound at that moment; the
        // callback re-reads isFavorite once the toggle completes.
        faveIcon.onClick { FaveController.toggleFave(itemContext, item.article) { updateFavorite() } }

        // The check runs once per holder, and onBind never shows the icon again.
        if (!FaveController.isEnabled()) {
            faveIcon.hide()
        }
    }

    private fun updateFavorite() {
        faveIcon.isActivated = item.article.isFavorite
    }

    // The subtitle gets two lines when the title fits in one.
    private fun updateMaxLines() {
        // Posting waits until the new title text has been laid out, because lineCount is not
        // meaningful before that; a title wrapped to three lines, for example, leaves the subtitle
        // at one.
        titleView.post {
            subtitleView.maxLines = if (titleView.lineCount <= 1) {
                2
            } else {
                1
            }
        }
    }

    override fun onBind(item: ArticleAuthorPageItem) {
        val article = item.article

        titleView.applyText(article.title)
        subtitleView.applyText(article.subtitle)
        infoView.applyText(item.info)
        updateMaxLines()

        if (article.photo != null) {
            // A width of zero means the view has not been measured yet, so the load is posted and
            // reads the width again later instead of asking for an image sized for zero.
            if (photoView.width != 0) {
                photoView.load(article.photo?.getImageByWidth(photoView.width)?.url)
            } else {
                photoView.post {
                    photoView.load(article.photo?.getImageByWidth(photoView.width)?.url)
                }
            }

            photoView.show()
            faveIcon.setImageResource(2131231280)

            // Items with fixed margins keep the margins from their layout. Margins are set in both
            // branches because holders are reused across items with and without photos.
            if (!item.hasFixedMargins) {
                faveIcon.setMargins(top = largeMargin, right = largeMargin)
            }
        } else {
            photoView.clear()
            photoView.hide()
            faveIcon.setImageDrawable(createDrawable(itemContext))

            if (!item.hasFixedMargins) {
                faveIcon.setMargins(top = smallMargin, right = smallMargin)
            }
        }

        // Runs last so the activated state applies to whichever drawable was just set.
        updateFavorite()
    }
}
