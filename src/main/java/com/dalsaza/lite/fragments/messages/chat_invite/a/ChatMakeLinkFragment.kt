/*
 * Shows a screen that creates an invite link for a chat or channel and passes the finished text to
 * the share bridge. The component is built in onAttach from the dialog in the fragment arguments,
 * so it already exists when onCreateView inserts its view into the list container. Its start, stop
 * and view teardown follow the fragment lifecycle. The inner listener reacts to component
 * callbacks: a new link is formatted and shared, and a changed dialog switches the toolbar title
 * between channel and chat wording.
 */
package com.dalsaza.lite.fragments.messages.chat_invite.a

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.vk.core.fragments.FragmentImpl
import com.vk.im.engine.ImEngineProvider
import com.vk.im.engine.models.chats.ChatInviteLink
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.ui.R
import com.vk.im.ui.bridges.ImBridgeProvider
import com.vk.im.ui.components.chat_invite.make_link.ChatMakeLinkComponent
import com.vk.navigation.NavigatorKeys
import com.vk.navigation.markers.FragmentWithoutBottomMenuBar

/** Реализация экрана генерации ссылки  */
class ChatMakeLinkFragment : FragmentImpl(), FragmentWithoutBottomMenuBar {
    private lateinit var toolbar: Toolbar
    /**
     * Assigned in onAttach, which runs before onCreateView, so onCreateView can call
     * component.onCreateView without an uninitialized access.
     */
    private lateinit var component: ChatMakeLinkComponent

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.vkim_fragment, container, false)

        // Инициализируем Toolbar
        toolbar = view.findViewById(com.shared.ui.R.id.toolbar)
        toolbar.setTitle(R.string.vkim_chat_make_link_title)

        // Добавляем представление компонента
        val listContainer = view.findViewById<FrameLayout>(R.id.vkim_list_container)
        listContainer.addView(component.onCreateView(listContainer, savedInstanceState))

        return view
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // Создаем компонент
        val im = ImEngineProvider.get()
        // The arguments must hold a DialogExt under DIALOG_EXT; if the arguments or that value are
        // missing, the !! operators throw a NullPointerException.
        val dialogExt = arguments!!.getParcelable<DialogExt>(NavigatorKeys.DIALOG_EXT)
        component = ChatMakeLinkComponent(activity, im, dialogExt!!)
        component.listener = LinkListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is set here because toolbar is only assigned in onCreateView.
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun onStart() {
        super.onStart()
        component.start()
    }

    override fun onStop() {
        // The component is stopped before the super call, the reverse of onStart, where it starts
        // after super.
        component.stop()
        super.onStop()
    }

    override fun onDestroyView() {
        component.destroyView()
        super.onDestroyView()
    }

    /** Слушатель изменений  */
    inner class LinkListener : ChatMakeLinkComponent.Listener {
        override fun onLinkChanged(inviteLink: ChatInviteLink) {
            val settings = inviteLink.dialog.chatSettings
            // A dialog without chat settings is treated as a regular chat, not a channel.
            val isChannel = settings?.isChannel ?: false
            val link = when (isChannel) {
                true -> buildChannelLinkText(inviteLink)
                false -> buildChatInviteText(inviteLink)
            }

            // activity!! throws if this callback arrives while the fragment is not attached to an
            // activity.
            ImBridgeProvider.get().share().shareText(this@ChatMakeLinkFragment.activity!!, link)
        }

        override fun onDialogChanged(dialog: Dialog) {
            val settings = dialog.chatSettings
            val isChannel = settings?.isChannel ?: false
            val titleRes = if (isChannel) R.string.vkim_channel_invite_link else R.string.vkim_chat_make_link_title
            toolbar.setTitle(titleRes)
        }
    }

    /**
     * Both builders differ only in the heading resource: a heading "Link", chat title "News" and
     * link "x" give "Link 'News':\nx", and missing settings put "?" in place of the title.
     */
    private fun buildChannelLinkText(inviteLink: ChatInviteLink) : String {
        val title = activity!!.getString(R.string.vkim_channel_invite_link)
        val settings = inviteLink.dialog.chatSettings
        val chatTitle = settings?.title ?: "?"
        val link = inviteLink.link
        return "$title '$chatTitle':\n$link"
    }

    private fun buildChatInviteText(inviteLink: ChatInviteLink): String {
        val title = activity!!.getString(R.string.vkim_chat_invite_title)
        val settings = inviteLink.dialog.chatSettings
        val chatTitle = settings?.title ?: "?"
        val link = inviteLink.link
        return "$title '$chatTitle':\n$link"
    }
}
