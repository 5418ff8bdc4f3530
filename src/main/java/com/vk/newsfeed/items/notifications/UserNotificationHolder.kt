/*
 * Binds a feed notification card to one of five card kinds in one of several layout styles, both
 * decoded from the adapter view type, and handles the card's clicks. The constructor finds the
 * child views and shifts the button row according to style and kind. For the editable kind it also
 * sets up a text box and a horizontal recent-media picker; typed text or selected media enables
 * the action button. onBind fills the title, text, counter, up to four user thumbnails and an
 * avatar sized for the kind. Clicks open the card's link, hide the card locally and on the server,
 * show a popup menu, open the current user's profile or publish a post. Editable holders register
 * for activity results only while attached, so photos chosen in the full picker come back through
 * onActivityResult and are added to the selection.
 */
package com.vk.newsfeed.items.notifications

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.widget.PopupMenu
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.attachpicker.AlbumNameHelper
import com.vk.attachpicker.PhotoVideoAttachActivity
import com.vk.attachpicker.SelectionContext
import com.vk.api.base.ApiCallback
import com.vk.api.base.ApiUtils
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.attachpicker.widget.OnItemClickListener
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ContextExt
import com.vk.dto.common.Action
import com.vk.dto.common.actions.ActionHelpHint
import com.vk.dto.hints.Hint
import com.vk.extensions.ResourcesExt
import com.vk.extensions.StringExt
import com.vk.extensions.ViewExt
import com.vk.hints.HintsManager
import com.vk.im.ui.R
import com.vk.imageloader.view.VKImageView
import com.vk.lists.decoration.SpacesItemDecoration
import com.vk.mediastore.MediaStorage
import com.vk.mediastore.system.AlbumEntry
import com.vk.mediastore.system.MediaStoreController
import com.vk.mediastore.system.MediaStoreEntry
import com.vk.navigation.ActivityResulter
import com.vk.navigation.OnActivityResultListener
import com.vk.newsfeed.controllers.NewsfeedController
import com.vk.profile.ui.BaseProfileFragment
import com.dalsaza.lite.api.newsfeed.NewsfeedHideNotification
import com.dalsaza.lite.ViewUtils
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.data.Analytics
import com.dalsaza.lite.data.PostInteract
import com.dalsaza.lite.data.UserNotification
import com.dalsaza.lite.ui.adapters.PhotoSmallPickerAdapter
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.utils.PostPublisher
import com.dalsaza.lite.utils.Utils
import me.grishka.appkit.utils.V

/**
 * A holder keeps one view type for its whole life, because notificationType is fixed in the
 * constructor. Each branch on it in onBind and onClick therefore behaves the same for a given
 * holder.
 */
class UserNotificationHolder(itemView: View, parent: ViewGroup, viewType: Int) :
        RecyclerHolder<UserNotification>(itemView, parent), View.OnClickListener, ActivityResulter {

    /**
     * The views are nullable and each use goes through a safe call or a null check, so a layout
     * that lacks an id just skips that part.
     */
    private val titleView: TextView?
    private val editView: TextView?
    private val buttonView: View?
    private val actionTextView: TextView?
    private val avatarView: VKImageView?
    private val counterView: TextView?
    private val thumbnailViews: Array<VKImageView?>
    private val closeView: View?
    private val profileView: View?
    private val optionsView: View?
    private val photoContainer: LinearLayout?
    private var photoRecycler: RecyclerView?
    private var photoAdapter: PhotoSmallPickerAdapter? = null
    /**
     * Built for every holder, but only the editable kind's action button calls publish.
     */
    private val postPublisher: PostPublisher
    private val notificationType: Int
    /**
     * Created lazily by setupPhotoPicker and shared by the picker adapter, the enable check and
     * publishing; for other kinds it is null, so the media count falls back to 0.
     */
    private var selectionContext: SelectionContext? = null

    init {
        titleView = ViewExt.findView(itemView, android.R.id.title) as TextView?
        editView = ViewExt.findView(itemView, android.R.id.message) as TextView?
        buttonView = ViewExt.findView(itemView, R.id.button)
        actionTextView = ViewExt.findView(itemView, android.R.id.button1) as TextView?
        avatarView = ViewExt.findView(itemView, android.R.id.icon) as VKImageView?
        counterView = ViewExt.findView(itemView, R.id.note_counter) as TextView?
        thumbnailViews = arrayOfNulls(4)
        closeView = ViewExt.findView(itemView, android.R.id.closeButton)
        profileView = ViewExt.findView(itemView, R.id.lt_profile_container)
        optionsView = ViewExt.findView(itemView, R.id.more)
        photoContainer = ViewExt.findView(itemView, R.id.media_container) as LinearLayout?
        photoRecycler = ViewExt.findView(itemView, R.id.photo_list) as RecyclerView?

        notificationType = typeOf(viewType)

        postPublisher = PostPublisher(PublishCallback(parent))

        if (notificationType == TYPE_EDITABLE) {
            // Only editable holders listen for attach and detach, so only they ever receive picker
            // results.
            itemView.addOnAttachStateChangeListener(AttachListener(parent))
        }

        // Only styles 1 and 2 move the button row; style 0 keeps the padding from its layout.
        when (styleOf(viewType)) {
            STYLE_COMPACT, STYLE_ROUND_AVATAR -> {
                val avatarSize = ResourcesExt.dpToPx(getResources(), 76f)
                // Left padding clears the avatar column: side padding plus 76dp. For example, at
                // density 2 the 76dp becomes 152 px, added to the dimension.
                val paddingLeft = getResources().getDimensionPixelSize(R.dimen.post_side_padding) + avatarSize

                when (notificationType) {
                    TYPE_ACTION -> buttonView?.setPadding(paddingLeft, buttonView.getPaddingTop(), buttonView.getPaddingRight(), buttonView.getPaddingBottom())
                    TYPE_JOIN -> {
                        // Join cards have a smaller 44dp avatar, so their button row is indented
                        // less.
                        val joinAvatarSize = ResourcesExt.dpToPx(getResources(), 44f)
                        val joinPaddingLeft = getResources().getDimensionPixelSize(R.dimen.post_side_padding) + joinAvatarSize
                        buttonView?.setPadding(joinPaddingLeft, buttonView.getPaddingTop(), buttonView.getPaddingRight(), buttonView.getPaddingBottom())
                    }
                    // Set-photo cards centre the button contents instead, and only when the button
                    // is a LinearLayout.
                    TYPE_SET_PHOTO -> if (buttonView is LinearLayout) {
                        buttonView.setGravity(Gravity.CENTER_HORIZONTAL)
                    }
                }
            }
        }

        // Toasts hide the whole button row; every other kind shows it.
        buttonView?.let { ViewExt.setVisible(it, notificationType != TYPE_TOAST) }
        actionTextView?.setOnClickListener(this)

        if (notificationType == TYPE_EDITABLE) {
            // Runs after actionTextView is found, because setupTextInput starts by disabling that
            // button.
            setupTextInput(parent.getContext())
        }

        thumbnailViews[0] = ViewExt.findView(itemView, R.id.thumb1) as VKImageView?
        thumbnailViews[1] = ViewExt.findView(itemView, R.id.thumb2) as VKImageView?
        thumbnailViews[2] = ViewExt.findView(itemView, R.id.thumb3) as VKImageView?
        thumbnailViews[3] = ViewExt.findView(itemView, R.id.thumb4) as VKImageView?

        closeView?.setOnClickListener(this)

        // The options click is wired only for toasts.
        if (notificationType == TYPE_TOAST) {
            optionsView?.let { ViewExt.setOnClick(it, this) }
        }
    }

    override fun onBind(notification: UserNotification) {
        // Width is forced to full each time, whatever layout params the inflated view had.
        itemView.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT

        if (notificationType == TYPE_EDITABLE) {
            // The editable card shows the current account's name, and the notification text
            // becomes the placeholder hint rather than content.
            ViewUtils.setText(titleView, VKAccountManager.getCurrent().getName())

            editView?.hint = notification.text
        } else {
            ViewUtils.setText(titleView, notification.title)
            // Other kinds show the text as content, so any hint is cleared.
            editView?.hint = null

            ViewUtils.setText(editView, notification.text)
        }

        ViewUtils.setText(actionTextView, notification.buttonText)
        ViewUtils.setText(counterView, notification.counterText)

        // All four slots are cleared before loading, so a recycled holder does not keep photos in
        // slots beyond the new user count.
        thumbnailViews.forEach { it?.controller = null }
        notification.users?.let { users ->
            val len = Math.min(thumbnailViews.size, users.size)

            for (i in 0 until len) {
                // At most four thumbnails are loaded: for 6 users, slots 0..3; for 2 users, slots 0..1.
                thumbnailViews[i]?.load(users[i].photo)
            }
        }

        avatarView?.let { avatarView ->
            when (notificationType) {
                TYPE_ACTION -> {
                    val avatar = notification.getImage(ResourcesExt.dpToPx(getResources(), 64f))
                    avatarView.load(avatar?.getUrl())
                }
                TYPE_JOIN -> {
                    val avatar = notification.getImage(ResourcesExt.dpToPx(getResources(), 32f))
                    avatarView.load(avatar?.getUrl())
                }
                TYPE_SET_PHOTO -> {
                    // An image for size 100 sets the aspect ratio first, so the view can size its
                    // height before its real width is known.
                    val avatar = getItem().getImage(AVATAR_MIN_SIZE)

                    avatar?.let {
                        avatarView.setAspectRatio(it.getWidth(), it.getHeight())
                    }

                    // Reload the image once the view knows its actual width
                    ViewExt.runWhenMeasured(avatarView) {
                        if (notificationType == TYPE_SET_PHOTO) {
                            val avatar = getItem().getImage(avatarView.width)
                            avatarView.load(avatar?.getUrl())
                        }
                    }
                }
                TYPE_EDITABLE -> avatarView.load(VKAccountManager.getCurrent().getPhoto())
                TYPE_TOAST -> {
                    val avatar = notification.getImage(V.a(48f))
                    avatarView.load(avatar?.getUrl())

                    // Logs "view" on every bind, so a toast that is rebound while scrolling logs
                    // again.
                    logAction("view")
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            android.R.id.button1 -> if (notificationType == TYPE_EDITABLE) {
                postPublisher?.let {
                    // A missing text box sends null text; a missing selection sends null
                    // attachments.
                    val text = if (editView != null) editView.text else null
                    val attachments = selectionContext?.getSelectedEntries()
                    it.publish(getParent().getContext(), text, attachments)
                }
            } else {
                val context = getParent().getContext()
                val notification = item
                openNotification(context, notification)
            }
            android.R.id.closeButton -> {
                // Hiding happens first; after that, a card with an action may show a help hint,
                // and "close" is logged only in that case.
                val notification = getItem()

                dismissNotification(notification)

                val action = notification.action

                if (action != null) {
                    handleHelpHintAction(v, action)

                    logAction("close")
                }
            }
            R.id.lt_profile_container -> {
                val context = getParent().getContext()

                openUserProfile(context)
            }
            R.id.more -> {
                val context = getParent().getContext()
                val notification = item

                // Toasts get only the hide entry, because canOpen is false for them.
                editNotification(context, notification, notificationType != TYPE_TOAST)

                logAction("click")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results and results with no data are dropped before the request code is
        // checked.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == REQUEST_GET_PHOTO) {
            // Only editable holders take picker results; others return even though the request
            // code matches.
            if (notificationType != TYPE_EDITABLE)
                return
            if (data.getBundleExtra(EXTRA_RESULT_ATTACHMENTS) == null)
                return

            // The file list sits inside a nested bundle: result_attachments holds result_files, a
            // list of Uri.
            val resultFiles = data.getBundleExtra(EXTRA_RESULT_ATTACHMENTS).getParcelableArrayList<Uri>(EXTRA_RESULT_FILES) ?: return

            // Only file: and content: URIs are loaded; any other scheme, such as http, is skipped.
            // Each URI loads asynchronously and arrives in onMediaSelected through
            // UriLoadListener.
            resultFiles.forEach { file ->
                if ("file" != file.scheme && "content" != file.scheme) {
                    return@forEach
                }

                MediaStorage.getInstance().loadEntry(file, UriLoadListener(file))
            }
        }
    }

    /** The button of a card: its link. */
    private fun openNotification(context: Context, notification: UserNotification) {
        // With no link nothing is started, but "open" is still logged.
        notification.link?.let { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        logAction("open")
    }

    /** The card goes from the feed and, through the server, for good. */
    private fun dismissNotification(notification: UserNotification) {
        // The local hide event is sent before the server request, so the card leaves the feed at
        // once. A server error only shows a message; the card stays hidden locally.
        NewsfeedController.notifications.sendEvent(NewsfeedController.ENTRY_HIDDEN, notification)
        NewsfeedHideNotification(notification.id).setCallback(object : ApiCallback<Int> {
            override fun onSuccess(result: Int) = Unit

            override fun onError(ex: VKApiExecutionException) = ApiUtils.showError(AppContextHolder.context, ex)
        }).exec()
    }

    /** The card's options: hide it and, unless a toast, open it. */
    private fun editNotification(context: Context, notification: UserNotification, canOpen: Boolean) {
        // The popup anchors on the options view, or on the whole card when there is none.
        val popup = PopupMenu(context, optionsView ?: itemView)
        popup.menu.add(0, 0, 0, com.dalsaza.lite.R.string.newsfeed_hide)
        if (canOpen) popup.menu.add(0, 1, 0, com.dalsaza.lite.R.string.newsfeed_open)
        popup.setOnMenuItemClickListener {
            // Item 1 opens the card; any other id, which can only be 0 here, hides it.
            if (it.itemId == 1) openNotification(context, notification) else dismissNotification(notification)
            true
        }
        popup.show()
    }

    private fun openUserProfile(context: Context) {
        val myId = VKAccountManager.getCurrent().getUid()

        // The profile is opened for the current account, with the notification id passed as
        // referrer data.
        BaseProfileFragment.Builder(myId).setReferrer(myId, item.id).open(context)

        // Records an open_user interaction keyed by this notification's id.
        PostInteract("", 2000000001, item.id, null).track(PostInteract.Type.open_user)
    }

    /**
     * The container and the list are always shown or hidden together.
     */
    private fun setPhotoContainerVisible(visible: Boolean) {
        if (visible) {
            photoContainer?.visibility = View.VISIBLE
            photoRecycler?.visibility = View.VISIBLE
        } else {
            photoContainer?.visibility = View.GONE
            photoRecycler?.visibility = View.GONE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTextInput(context: Context) {
        if (editView == null) {
            return
        }

        // The button starts disabled; updateActionState enables it once there is text or selected
        // media.
        setActionEnabled(false)

        editView.addTextChangedListener(EditTextWatcher())

        // While a finger is down, the list may not steal the gesture, so the text box can scroll
        // inside itself. The claim is released on up or cancel, and returning false leaves normal
        // editing intact.
        editView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                getParent().requestDisallowInterceptTouchEvent(true)

                when (event.getAction() and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> getParent().requestDisallowInterceptTouchEvent(false)
                }
                return false
            }
        })

        // The profile header is clickable only on the editable card, the only kind that calls this
        // method.
        profileView?.setOnClickListener(this)

        setupPhotoPicker(context)
    }

    private fun setActionEnabled(enabled: Boolean) {
        actionTextView?.setEnabled(enabled)
        actionTextView?.alpha = if (enabled) ENABLED_ALPHA else DISABLED_ALPHA
    }

    private fun setupPhotoPicker(context: Context) {
        // An existing selection is kept, so repeated setup does not lose chosen media.
        if (selectionContext == null) {
            selectionContext = SelectionContext()

            selectionContext?.setCallback(SelectionListener())
        }

        setPhotoContainerVisible(false)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        photoRecycler?.setLayoutManager(layoutManager)
        photoRecycler?.setHasFixedSize(true)
        photoAdapter = PhotoSmallPickerAdapter(context, selectionContext, 20, false)
        photoRecycler?.setAdapter(photoAdapter)
        photoRecycler?.addItemDecoration(SpacesItemDecoration(V.a(4f)))

        photoAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                val activity = Utils.getActivity(context)

                try {
                    // The last item opens the full picker
                    if (position == (photoAdapter?.itemCount ?: 0) - 1) {
                        // With no activity nothing starts; any exception from starting the picker
                        // is swallowed.
                        activity?.startActivityForResult(Intent(activity, PhotoVideoAttachActivity::class.java), REQUEST_GET_PHOTO)
                    }
                } catch (e: Exception) {
                    // Ignored.
                }
            }
        })

        loadRecentMedia()
    }

    private fun loadRecentMedia() {
        // The cached first album is shown at once; requestAlbumMedia then replaces it with a fresh
        // load.
        val recentList = MediaStorage.getInstance().getLastLoadedMediaStore()

        if (recentList != null && !recentList.isEmpty()) {
            setPhotoContainerVisible(true)
            photoAdapter?.setItems(recentList[0].getEntries())
        } else {
            setPhotoContainerVisible(false)
        }

        requestAlbumMedia()
    }

    private fun requestAlbumMedia() {
        MediaStorage.getInstance().loadAlbum(DISTINCT_ALBUM_ID, AlbumNameHelper.getAlbumName(DISTINCT_ALBUM_ID), 21, object : MediaStoreController.AlbumsCallback {
            override fun onAlbumsLoaded(list: ArrayList<AlbumEntry>?) {
                // A fresh non-empty result replaces the items. An empty or null result hides the
                // picker and empties the adapter.
                if (list != null && !list.isEmpty()) {
                    setPhotoContainerVisible(true)
                    photoAdapter?.setItems(list[0].getEntries())
                } else {
                    setPhotoContainerVisible(false)
                    photoAdapter?.setItems(ArrayList<MediaStoreEntry>())
                }
            }
        })
    }

    private fun updateActionState() {
        if (editView == null) {
            return
        }

        // Whitespace-only input counts as empty; for example, "  " trims to "" and gives no text.
        val hasText = StringExt.isNotNullOrEmpty(editView.text.toString().trim())
        val mediaSelectedCount = selectionContext?.getSelectedCount() ?: 0
        val hasMedia = mediaSelectedCount > 0

        // Either text or at least one selected item is enough to enable the button.
        setActionEnabled(hasText || hasMedia)
    }

    /**
     * Entries that come back from the full picker are put first in both the adapter and the
     * selection, and the list scrolls to show them. A null entry is ignored.
     */
    private fun onMediaSelected(entry: MediaStoreEntry?) {
        if (entry == null) {
            return
        }

        photoAdapter?.addEntry(entry)
        selectionContext?.add(0, entry)
        photoRecycler?.scrollToPosition(0)
    }

    private fun showHint(hintOwnerView: View, hint: Hint) {
        val activity = ContextExt.toActivity(hintOwnerView.context)
        val hintOwnerBounds = Rect()

        if (activity == null) {
            return
        }

        // The hint is skipped when the anchor is off screen, because getGlobalVisibleRect then
        // returns false.
        if (!hintOwnerView.getGlobalVisibleRect(hintOwnerBounds)) {
            return
        }

        // Only toast cards show the popup, even when an anchor was found.
        if (notificationType == TYPE_TOAST) {
            HintsManager.HintPopup(NEWSFEED_CUSTOM_SECTION_HINT, hintOwnerBounds).show(activity, hint)
        }
    }

    private fun handleHelpHintAction(root: View, action: Action) {
        if (action is ActionHelpHint) {
            var hintOwnerView: View? = null
            val hint = action.getHint()

            // Only the custom-section hint has an anchor, the navigation spinner; any other hint
            // finds none and nothing is shown.
            if (NEWSFEED_CUSTOM_SECTION_HINT == hint.getId()) {
                hintOwnerView = root.rootView.findViewById<View>(R.id.navigation_spinner)
            }

            hintOwnerView?.let { showHint(it, hint) }
        }
    }

    private fun logAction(action: String) {
        // Reads the bound item's id, so it may only run after a bind.
        Analytics.event("internal_notification_action").putString("action", action).putInt("id", getItem().id).commit()
    }

    private inner class EditTextWatcher : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            updateActionState()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * Registration follows window attachment, so a detached holder gets no results and is not kept
     * in the host's resulter list.
     */
    private inner class AttachListener(private val parent: ViewGroup) : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View) {
            val context = parent.getContext()

            if (context is OnActivityResultListener) {
                (context as OnActivityResultListener).getResulters().add(this@UserNotificationHolder)
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            val context = parent.getContext()

            if (context is OnActivityResultListener) {
                (context as OnActivityResultListener).getResulters().remove(this@UserNotificationHolder)
            }
        }
    }

    private inner class PublishCallback(parent: ViewGroup) : PostPublisher.Callback {

        override fun onPublishStarted() {
            // Do nothing.
        }

        override fun onPublishFailed() {
            // Do nothing.
        }

        override fun onPublished(id: Int) {
            // Do nothing.
        }
    }

    /**
     * Only count changes matter here; each change rechecks whether the action button may be
     * enabled.
     */
    private inner class SelectionListener : SelectionContext.Callback {

        override fun onItemAdded(entry: MediaStoreEntry, isSelected: Boolean) {

        }

        override fun onItemRemoved(entry: MediaStoreEntry, isSelected: Boolean) {

        }

        override fun onCountChanged(count: Int) {
            updateActionState()
        }
    }

    /**
     * Bridges an asynchronous media-store load into onMediaSelected.
     */
    private inner class UriLoadListener(private val uri: Uri) : MediaStoreController.EntryCallback {

        override fun onEntryLoaded(entry: MediaStoreEntry?) {
            onMediaSelected(entry)
        }
    }

    companion object {
        private const val ENABLED_ALPHA = 1.0f
        /**
         * Alpha for the disabled action button; enabled uses full opacity.
         */
        private const val DISABLED_ALPHA = 0.6f
        private const val DISTINCT_ALBUM_ID = 222

        /**
         * Passed to startActivityForResult and matched again in onActivityResult.
         */
        private const val REQUEST_GET_PHOTO = 2
        private const val AVATAR_MIN_SIZE = 100

        private const val EXTRA_RESULT_ATTACHMENTS = "result_attachments"
        private const val EXTRA_RESULT_FILES = "result_files"

        /**
         * Kinds run from 0 to 4, matching the remainder by 5 in typeOf.
         */
        private const val TYPE_ACTION = 0
        private const val TYPE_JOIN = 1
        private const val TYPE_SET_PHOTO = 2
        private const val TYPE_EDITABLE = 3
        private const val TYPE_TOAST = 4

        private const val STYLE_COMPACT = 1
        private const val STYLE_ROUND_AVATAR = 2

        /**
         * One layout per kind, indexed by kind 0 to 4: the first set for style 0, the second for
         * every other style.
         */
        val firstLayoutIds = intArrayOf(2131493645, 2131493646, 2131493647, 2131493648, 2131493649)
        val secondLayoutIds = intArrayOf(2131493640, 2131493641, 2131493642, 2131493643, 2131493644)

        /**
         * Clamps the layout index, so a kind above the last slot falls back to the last layout.
         */
        private val lastIndex = secondLayoutIds.size - 1

        private const val NEWSFEED_CUSTOM_SECTION_HINT = "newsfeed:custom_section"

        /** A view type (NewsfeedAdapter's): the kind of card within its style. */
        fun typeOf(viewType: Int) = viewType % 5

        /**
         * For example, view type 12 is style 2 with kind 2.
         */
        fun styleOf(viewType: Int) = viewType / 5

        /** The holder of a card of that view type, on its layout: the first set for style 0, else the second. */
        fun create(parent: ViewGroup, viewType: Int): UserNotificationHolder {
            // For example, view type 3 is style 0 and uses firstLayoutIds[3]; view type 9 is style
            // 1 and uses secondLayoutIds[4].
            val layouts = if (styleOf(viewType) == 0) firstLayoutIds else secondLayoutIds
            val view = LayoutInflater.from(parent.context).inflate(layouts[Math.min(typeOf(viewType), lastIndex)], parent, false)
            return UserNotificationHolder(view, parent, viewType)
        }
    }
}
