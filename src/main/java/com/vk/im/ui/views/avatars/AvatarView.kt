/*
 * A VKImageView rounded into a circle at creation, with binds for a user's photo or a chat's
 * photo.
 */
package com.vk.im.ui.views.avatars

import android.content.Context
import android.util.AttributeSet
import com.dalsaza.lite.UserProfile
import com.facebook.drawee.generic.RoundingParams
import com.vk.imageloader.view.VKImageView

/** A round picture of a person or a chat. */
class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VKImageView(context, attrs) {
    init {
        // Rounding set once here holds for every image loaded later.
        hierarchy.roundingParams = RoundingParams.asCircle()
    }

    fun bindUser(user: UserProfile) = load(user.photo)

    /** The chat's picture, or its first member's without one. */
    fun bindDialog(photo: String?, members: List<UserProfile>) = load(photo ?: members.firstOrNull()?.photo)
}
