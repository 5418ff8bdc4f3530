package com.vk.profile.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.api.SimpleCallback
import com.dalsaza.lite.api.users.UsersGet
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator

/** A user's profile: their name, loaded from the server. */
class BaseProfileFragment : FragmentImpl() {
    class Builder(uid: Int) : Navigator(BaseProfileFragment::class.java) {
        init {
            args.putInt("uid", uid)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val name = TextView(inflater.context)
        name.textSize = 20f
        UsersGet(arguments!!.getInt("uid")).setCallback(object : SimpleCallback<UserProfile>(this) {
            override fun onSuccess(result: UserProfile) {
                name.text = result.fullName
            }
        }).exec()
        return name
    }
}
