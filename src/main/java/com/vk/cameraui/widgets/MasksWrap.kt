/*
 * A FrameLayout that shows the masks catalog and, for a tapped mask, runs the flow that ends in a
 * downloaded model file being handed to a MaskApplyListener. setupCatalog must run first: it binds
 * the adapter and a pagination helper that loads the regular or voip catalog. MasksAdapter reports
 * taps through selectMask. Depending on the mask, that call shows a disabled-reason dialog, checks
 * the device location for geo masks, or calls downloadAndApplyMask. While a download runs, the
 * progress ring and author banner are shown, and on completion the file path goes to camera1View.
 * downloadDisposable, maskApplied and currentMaskId are shared by these paths: reset() cancels
 * in-flight work and hides overlays, clearSelection() removes an applied mask, and release()
 * disposes every subscription and drops the listeners.
 */
package com.vk.cameraui.widgets

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.location.Location
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.cameraui.utils.CameraAnalytics
import com.vk.cameraui.utils.Positioner
import com.vk.core.util.Screen
import com.vk.core.util.TimeoutLock
import com.vk.core.util.ToastUtils
import com.vk.dto.masks.Mask
import com.vk.dto.masks.MaskSection
import com.vk.dto.masks.MasksListItem
import com.vk.imageloader.view.VKCircleImageView
import com.vk.location.LocationUtils
import com.vk.location.R
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationHelperExt
import com.vk.masks.MasksAnalytics
import com.vk.masks.MasksController
import com.vk.stories.StoriesController
import com.vk.stories.masks.MasksAdapter
import com.vk.stories.masks.MasksView
import com.dalsaza.lite.api.masks.MasksGetById
import com.dalsaza.lite.api.masks.MasksHasNew
import com.dalsaza.lite.fragments.WebViewFragment
import com.dalsaza.lite.live.MasksProvider
import com.dalsaza.lite.ui.CircularProgressView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * The view is its own adapter's Listener, so item taps arrive back here through selectMask.
 */
class MasksWrap(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr), MasksAdapter.Listener {
    interface MaskApplyListener {
        /**
         * Gets the mask and its local model path when a download completes, and gets null for both
         * when clearSelection removes an applied mask.
         */
        fun onMaskApplied(mask: Mask?, modelFilePath: String?)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val authorLayout: FrameLayout
    private val authorImage: VKCircleImageView
    private val authorName: TextView
    private val actionText: TextView
    private val progressLayout: FrameLayout
    private val progressView: CircularProgressView

    /**
     * Hosts the paginated list view that setupCatalog wires to the adapter and to the pagination
     * helper.
     */
    var masksView: MasksView
    private val masksAdapter: MasksAdapter
    /**
     * Drives every show and hide of the author banner, action text and progress overlay,
     * optionally animated and optionally delayed.
     */
    private val positioner: Positioner = Positioner()

    private val masksAnalytics: MasksAnalytics
    private val masksController: MasksController

    /**
     * Becomes true only after a completed download was delivered to a non-null camera1View, and
     * clearSelection reads it to decide whether a removal must be reported.
     */
    private var maskApplied: Boolean = false

    /**
     * Shared by all overlays: hidden means alpha 0 and GONE, shown means alpha 1 and VISIBLE.
     */
    private val hiddenParams = Positioner.Params().apply {
        setAlpha(0.0f)
        setVisibility(View.GONE)
    }
    private val shownParams = Positioner.Params().apply {
        setAlpha(1.0f)
        setVisibility(View.VISIBLE)
    }

    var masksProvider: MasksProvider? = null
    /**
     * When set, withPrependedMask puts a copy of the matching unpinned mask at the front of every
     * loaded page.
     */
    var prependMaskId: String? = null
    /**
     * Set only when a mask goes to download in selectMask, reported as the removed mask by
     * clearSelection, then cleared.
     */
    var currentMaskId: String? = null
    var cameraAnalytics: CameraAnalytics? = null
    var authorClickEnabled = true
    /**
     * If this is null, downloads still complete, but nothing is applied and maskApplied stays
     * false.
     */
    var camera1View: MaskApplyListener? = null
    var onMasksUpdatedCallback: ((List<MasksListItem>) -> Unit)? = null

    /**
     * Backed entirely by the adapter; no copy is kept here, so adapter state is the single source
     * of the selection.
     */
    var selectedMask: Mask?
        get() = masksAdapter.getSelectedMask()
        set(mask) {
            masksAdapter.setSelectedMask(mask)
        }

    private var paginationHelper: PaginationHelper? = null
    /**
     * Each kind of adapter change, whatever its range, triggers the same full refresh of masksView
     * and passes the adapter's whole current list to onMasksUpdatedCallback.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            masksView.notifyChanged()
            onMasksUpdatedCallback?.invoke(masksAdapter.list)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            masksView.notifyChanged()
            onMasksUpdatedCallback?.invoke(masksAdapter.list)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            masksView.notifyChanged()
            onMasksUpdatedCallback?.invoke(masksAdapter.list)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            masksView.notifyChanged()
            onMasksUpdatedCallback?.invoke(masksAdapter.list)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            masksView.notifyChanged()
            onMasksUpdatedCallback?.invoke(masksAdapter.list)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            masksView.notifyChanged()
            onMasksUpdatedCallback?.invoke(masksAdapter.list)
        }
    }

    init {
        masksAnalytics = MasksAnalytics.getInstance()

        masksController = MasksController.getInstance()

        masksAdapter = MasksAdapter(this)

        // Inflated with attachToRoot true, so the findViewById lookups below resolve against this
        // view; they must come after this call.
        LayoutInflater.from(context).inflate(R.layout.masks_with_ears_layout, this, true)
        authorLayout = findViewById(R.id.masks_wrap_author)
        authorImage = findViewById(R.id.masks_wrap_author_image)
        authorName = findViewById(R.id.masks_wrap_author_name)
        actionText = findViewById(R.id.masks_wrap_action_text)
        progressLayout = findViewById(R.id.masks_wrap_progress)
        progressView = findViewById(R.id.masks_wrap_progress_circular)

        masksView = findViewById(R.id.masks_wrap_masks_view)
        // Tapping the progress overlay cancels a download. The cancel is logged before
        // selectedMask is cleared, because the log reads the adapter's selection.
        progressLayout.setOnClickListener {
            masksAnalytics.onDownloadCanceled(masksAdapter.getSelectedMask())
            selectedMask = null
            clearSelection()
            reset()
        }

        // Every overlay starts hidden, without animation.
        hideActionText(false)
        hideProgress(false)
        hideAuthor(false)
    }

    /**
     * Must be called before the list shows data; it registers the data observer, sets the adapter
     * and creates paginationHelper, which reset, release and the reload paths use.
     */
    fun setupCatalog(catalogType: MasksCatalogType = MasksCatalogType.Default) {
        masksAnalytics.setSource(if (catalogType == MasksCatalogType.Voip) "voip" else "stories")

        // Voip moves the three overlays to the bottom centre, stacked upward at 156, 196 and 256
        // dp of bottom margin for author, action text and progress.
        if (catalogType == MasksCatalogType.Voip) {
            val layoutParams = FrameLayout.LayoutParams(authorLayout.layoutParams)
            layoutParams.bottomMargin = Screen.dp(156)
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            layoutParams.topMargin = 0
            authorLayout.layoutParams = layoutParams

            val actionTextLayoutParams = FrameLayout.LayoutParams(actionText.layoutParams)
            actionTextLayoutParams.bottomMargin = Screen.dp(196)
            actionTextLayoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            actionTextLayoutParams.topMargin = 0
            actionText.layoutParams = actionTextLayoutParams

            val progressLayoutParams = FrameLayout.LayoutParams(progressLayout.layoutParams)
            progressLayoutParams.bottomMargin = Screen.dp(256)
            progressLayoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            progressLayoutParams.topMargin = 0
            progressLayout.layoutParams = progressLayoutParams
        }

        masksAdapter.registerAdapterDataObserver(dataObserver)
        masksView.getPagindatedView().setAdapter(masksAdapter)

        val builder = PaginationHelper.createWithProvider(object : PaginationHelper.PagedDataProvider<ArrayList<MasksListItem>> {
            override fun loadFirstPage(helper: PaginationHelper, isRefresh: Boolean): Observable<ArrayList<MasksListItem>> {
                return if (catalogType != MasksCatalogType.Voip)
                    masksController.getCatalog(isRefresh)
                else
                    masksController.getVoipCatalog()
            }

            // The `from` token is ignored: a next page requests the same catalog again, without
            // refresh for the regular type.
            override fun loadNextPage(from: String, helper: PaginationHelper): Observable<ArrayList<MasksListItem>> {
                return if (catalogType != MasksCatalogType.Voip)
                    masksController.getCatalog(false)
                else
                    masksController.getVoipCatalog()
            }

            @SuppressLint("CheckResult")
            override fun onNewData(observable: Observable<ArrayList<MasksListItem>>, isRefresh: Boolean, helper: PaginationHelper) {
                // Each result reports no further page. An empty result leaves the adapter's
                // earlier items untouched, while a non-empty one replaces them through
                // withPrependedMask.
                observable
                        .subscribe({ items ->
                            helper.onPageLoaded(null, false)
                            if (items.isNotEmpty()) {
                                masksAdapter.setItems(withPrependedMask(items))
                            }
                        }, { helper.showError() })
            }
        }).setClearOnReloadError(false)
        paginationHelper = PaginationHelperExt.createAndBind(builder, masksView.getPagindatedView())

        // Runs once per setup; later checks happen after a new mask is marked viewed.
        checkHasNewMasks()
    }

    /**
     * Does nothing when the catalog is disabled. Otherwise it drops the current selection and
     * in-flight work, fetches the mask, stores it in the controller, refreshes the list and
     * selects it at its adapter index. An empty response makes first() throw, so it ends in
     * showMaskError(null).
     */
    fun selectMaskById(maskId: String) {
        if (!isCatalogAvailable()) {
            return
        }

        reloadPagination()
        selectedMask = null
        clearSelection()

        reset()
        downloadDisposable = MasksGetById(maskId).toObservable()
                .map { it.first() }
                .subscribe(Consumer { mask ->
                    masksController.putMask(mask)

                    refreshMasksAdapter()

                    selectMask(masksAdapter.indexOf(mask), mask)
                }, Consumer {
                    showMaskError(null)
                })
    }

    /**
     * Always cancels a pending download, but notifies analytics and camera1View only when a mask
     * was actually applied; a missing currentMaskId is reported as an empty string.
     */
    fun clearSelection() {
        downloadDisposable?.dispose()

        if (!maskApplied) return

        cameraAnalytics?.onMaskRemoved(currentMaskId ?: "")

        camera1View?.onMaskApplied(null, null)

        maskApplied = false
        currentMaskId = null
    }

    fun isCatalogAvailable(): Boolean {
        return masksController.isEnabled()
    }

    fun isStoriesMasksEnabled(): Boolean {
        // True until markStoriesMasksShown sets the flag, so the stories prompt is offered once
        // per flag state.
        return isCatalogAvailable() &&
                !StoriesController.isFlagSet("story_masks")
    }


    fun markStoriesMasksShown() {
        StoriesController.setFlag("story_masks", true)
    }

    fun resetAnalytics() {
        masksAnalytics.reset()
    }

    fun setMaskRotation(rotation: Float) {
        masksAdapter.setMaskRotation(rotation)
        // A full adapter refresh, so visible items redraw with the new rotation.
        refreshMasksAdapter()
    }

    fun release() {
        // The controller is released only when masks are enabled, matching isCatalogAvailable.
        if (isCatalogAvailable()) {
            masksController.release()
        }

        downloadDisposable?.dispose()

        newMasksDisposable?.dispose()
        updateDisposable?.dispose()
        locationDisposable?.dispose()
        favoriteDisposable?.dispose()
        loadDisposable?.dispose()
        retryDisposable?.dispose()
        paginationHelper?.release()

        resetAnalytics()

        // Listeners are dropped, so any late completion delivers nothing to the camera.
        masksProvider = null
        prependMaskId = null
        camera1View = null
    }

    //region Private
    private fun withPrependedMask(list: ArrayList<MasksListItem>): ArrayList<MasksListItem> {
        // Always returns a new list. Example: prependMaskId "a" and list [a unpinned, b] give
        // [copy of a in the prepended section, a, b]. If "a" is pinned or absent, the result
        // equals the input.
        val output = ArrayList<MasksListItem>(list)

        if (TextUtils.isEmpty(prependMaskId)) {
            return output
        }

        val maskToPrepend = list.firstOrNull {
            it.getMask().getId() == prependMaskId // Match by ID
                    && !it.getMask().isPinned()
        }?.getMask()?.copy()

        maskToPrepend?.let {
            // The copy sits in its own MaskSection built from getPrependedId, so it is told apart
            // from the original entry.
            output.add(0, MasksListItem(it, MaskSection(MaskSection.getPrependedId(), null, null, false, 1)))
        }

        return output
    }

    private fun showMaskTitle(mask: Mask, delay: Long) {
        actionText.text = mask.getActionText()
        // Shown at once, then a hide is scheduled after `delay` ms, so the title flashes rather
        // than staying.
        positioner.applyParams(actionText, shownParams, true)
        positioner.applyParams(actionText, hiddenParams, true, delay)
    }

    private fun animateAuthorHide(delay: Long) {
        positioner.applyParams(authorLayout, hiddenParams, true, delay)
    }

    private var favoriteDisposable: Disposable? = null
    private var loadDisposable: Disposable? = null
    private var retryDisposable: Disposable? = null

    private fun subscribeMaskUpdates(mask: Mask) {
        // Only new masks are marked viewed. Once the server call completes, the has-new state is
        // checked again and the catalog reloads so the badge changes show.
        if (mask.isNew()) {
            favoriteDisposable = masksController.markViewed(mask)
                    .subscribe {
                        checkHasNewMasks()
                        reloadPagination()
                    }
        }
    }

    private fun bindAuthor(mask: Mask?, animate: Boolean) {
        // With an author, the banner loads the photo and name and becomes clickable; otherwise it
        // is cleared, loses its click listener and is hidden.
        if (mask != null && mask.hasAuthor()) {
            authorImage.load(mask.getAuthorPhoto())
            authorName.text = context.getString(R.string.by_x, mask.getAuthorName())
            authorLayout.setOnClickListener(AuthorClickListener(this, mask))
            positioner.applyParams(authorLayout, shownParams, animate)
        } else {
            authorImage.clear()
            authorName.text = ""
            authorLayout.setOnClickListener(null)
            positioner.applyParams(authorLayout, hiddenParams, animate)
        }
    }

    private fun hideAuthor(animate: Boolean) {
        positioner.applyParams(authorLayout, hiddenParams, animate)
    }

    private var locationDisposable: Disposable? = null

    /**
     * Unlocks every other still-locked geo mask in the list whose area contains the given
     * location, so one successful fix can open several masks.
     */
    private fun applyGeoMasks(geoLocation: Location) {
        for (listItem in masksAdapter.list) {
            val mask = listItem.getMask()

            if (!mask.isGeo()) continue
            if (masksController.isGeoUnlocked(mask)) continue

            val maskGeo = mask.getGeo()!!

            if (maskGeo.contains(geoLocation)) {
                masksController.unlockGeo(mask)
            }
        }
    }

    private fun requestLocationForMask(position: Int, mask: Mask) {
        // Without permission it only asks for access and returns, so the user must tap the mask
        // again after granting it.
        if (!LocationUtils.hasLocationAccess(context)) {
            LocationUtils.requestLocationAccess(context)
            return
        }

        // The dialog is indeterminate and cancelable; it is dismissed on success and handed to the
        // filter and the error consumer.
        val progressDialog = ProgressDialog.show(context, context.getString(R.string.popup_location_check), null, true, true)
        locationDisposable = LocationUtils.getLocation(context)
                .filter(LocationPredicate(progressDialog))
                .subscribe(Consumer<Location> { geoLocation ->
                    val maskGeo = mask.getGeo()

                    // On a match the mask and any other matching geo masks are unlocked and the
                    // download starts; otherwise an alert says the mask is inactive here.
                    if (geoLocation != null && maskGeo != null && maskGeo.contains(geoLocation)) {
                        masksController.unlockGeo(mask)
                        applyGeoMasks(geoLocation)
                        downloadAndApplyMask(position, mask)
                    } else {
                        AlertDialog.Builder(context)
                                .setMessage(R.string.masks_incative_geo)
                                .setPositiveButton(context.getString(R.string.ok).toUpperCase(), null)
                                .show()
                    }

                    progressDialog?.dismiss()
                }, LocationErrorConsumer(progressDialog))
    }

    private fun hideActionText(animate: Boolean) {
        positioner.applyParams(actionText, hiddenParams, animate)
    }

    private fun hideProgress(animate: Boolean) {
        positioner.applyParams(progressLayout, hiddenParams, animate)
    }

    private fun showProgress(animate: Boolean) {
        positioner.applyParams(progressLayout, shownParams, animate)
    }

    private val timeoutLock = TimeoutLock(1000L)

    private fun downloadAndApplyMask(position: Int, mask: Mask) {
        downloadDisposable?.let {
            masksAnalytics.onDownloadCanceled(masksAdapter.getSelectedMask())
            it.dispose()
            downloadDisposable = null
        }

        // The ring is reset without animation before the first progress event arrives.
        progressView.setProgressNoAnim(0.01f)
        val cached = masksController.isCached(mask)
        // Progress and author banner are shown up front only while the mask downloads.
        if (!cached) {
            showProgress(true)
            bindAuthor(mask, true)
        }

        // Start time feeds the minimum banner duration computed on completion.
        val start = SystemClock.elapsedRealtime()
        downloadDisposable = masksController.download(mask)
                .subscribe(Consumer { event ->
                    if (event.isCompleted()) {
                        downloadDisposable = null

                        masksAnalytics.onMaskDownloaded(mask)

                        // A cached mask reloads the catalog at once, while a fresh download
                        // subscribes to later versions of that mask instead.
                        if (cached) {
                            reloadPagination()
                        } else {
                            observeMaskChanges(mask)
                        }

                        val currentTime = SystemClock.elapsedRealtime()

                        refreshMasksAdapter()
                        hideProgress(true)

                        // The author banner stays for at least 5 seconds since the download started
                        var authorHideDelay = 0L
                        // Example: a download that took 1200 ms hides the banner after 3800 ms,
                        // while one of 6000 ms hides it at once. Cached masks skip this because
                        // their banner was never shown.
                        if (!cached) {
                            val processingTime = currentTime - start
                            if (processingTime < 5000) {
                                authorHideDelay = 5000 - processingTime
                            }
                            animateAuthorHide(authorHideDelay)
                        }

                        if (mask.hasActionText()) {
                            // The title appears 600 ms after the banner hide is scheduled; for a
                            // cached mask that is 600 ms after completion.
                            showMaskTitle(mask, authorHideDelay + 600)
                        }

                        // Only with a listener present is the apply logged, the file path
                        // delivered and maskApplied set.
                        camera1View?.let {
                            masksAnalytics.onMaskApplied(position, mask.getId())
                            it.onMaskApplied(mask, event.resultFile.path)
                            maskApplied = true
                        }

                        downloadDisposable = null
                    } else {
                        // Events that are not completion carry download progress for the ring.
                        progressView.setProgress(event.progress.toFloat())
                    }
                }, DownloadErrorConsumer(this, mask))
    }

    /**
     * Logs the error, clears overlays and in-flight work, redraws the list, removes any applied
     * mask and its selection, then shows an error toast.
     */
    private fun showMaskError(mask: Mask?) {
        masksAnalytics.onMaskError(mask)
        reset()

        refreshMasksAdapter()

        clearSelection()
        selectedMask = null

        ToastUtils.showToast(R.string.masks_entity_error)
    }

    private var newMasksDisposable: Disposable? = null
    private fun checkHasNewMasks() {
        // Runs on setup and after a mask is marked viewed; the two consumers hold a reference to
        // this view.
        newMasksDisposable = MasksHasNew().toObservable()
                .subscribe(HasNewMasksConsumer(this), HasNewMasksErrorConsumer(this))
    }

    private var updateDisposable: Disposable? = null
    private fun observeMaskChanges(mask: Mask) {
        // Replaces any earlier version subscription. The catalog reloads only for a strictly newer
        // version, so version 3 then 4 reloads, but 3 then 3 does not. If observeMask returns
        // null, the earlier subscription stays.
        masksController.observeMask(mask)?.let { observable ->
            updateDisposable?.dispose()
            updateDisposable = observable.subscribe { newMask ->
                if (newMask.getVersion() > mask.getVersion()) {
                    reloadPagination()
                }
            }
        }
    }

    private fun refreshMasksAdapter() {
        masksAdapter.notifyDataSetChanged()
    }

    private fun reloadPagination() {
        paginationHelper?.reload(true)
    }
    //endregion

    //region MasksAdapter callbacks
    private var downloadDisposable: Disposable? = null

    /**
     * Tapping the selected mask again toggles it off. Otherwise the new mask is selected before
     * clearSelection, so the list shows it while the previously applied mask is removed. Then it
     * branches: a disabled mask shows a dialog, a locked geo mask asks for location, and any other
     * mask is downloaded and applied.
     */
    override fun selectMask(position: Int, mask: Mask) {
        reset()

        if (mask == masksAdapter.getSelectedMask()) {
            selectedMask = null
            masksAnalytics.onMaskDeselected()
            clearSelection()
            return
        }

        subscribeMaskUpdates(mask)

        selectedMask = mask
        clearSelection()

        if (mask.isDisabled()) {
            showDisabledReasonDialog(mask)
        } else if (mask.isGeo() && !masksController.isGeoUnlocked(mask)) {
            requestLocationForMask(position, mask)
        } else {
            currentMaskId = mask.getId()
            cameraAnalytics?.onMaskSelected(mask.getId())

            downloadAndApplyMask(position, mask)
        }
    }

    override fun onAdapterChanged() {
    }

    /**
     * Cancels download, location and load subscriptions and hides all overlays instantly. It
     * changes neither the selection nor maskApplied, so callers pair it with clearSelection when a
     * mask must be removed.
     */
    fun reset() {
        downloadDisposable?.dispose()
        downloadDisposable = null

        locationDisposable?.dispose()
        locationDisposable = null

        loadDisposable?.dispose()
        loadDisposable = null

        retryDisposable?.dispose()
        retryDisposable = null

        hideActionText(false)
        hideProgress(false)
        hideAuthor(false)
    }
    //endregion

    private fun showDisabledReasonDialog(mask: Mask) {
        // Reached only from selectMask for disabled masks; the mask's disable reason supplies the
        // optional title, the message and an optional URL.
        val dialogBuilder = AlertDialog.Builder(context)

        if (mask.getDisableReason()!!.hasTitle()) {
            dialogBuilder.setTitle(mask.getDisableReason()!!.getTitle())
        }

        dialogBuilder.setMessage(mask.getDisableReason()!!.getMessage())

        // With a URL, the positive button opens it in WebViewFragment and a cancel button is
        // added; without one, only an OK button is shown.
        if (mask.getDisableReason()!!.hasUrl()) {
            val url = mask.getDisableReason()!!.getUrl()
            dialogBuilder.setPositiveButton(context.getString(R.string.masks_more_info).toUpperCase()) { dialog, which ->
                WebViewFragment.Builder(url).open(context)
            }
            dialogBuilder.setNegativeButton(context.getString(R.string.cancel).toUpperCase(), CancelClickListener)
        } else {
            dialogBuilder.setPositiveButton(context.getString(R.string.ok).toUpperCase(), OkClickListener)
        }

        dialogBuilder.show()
    }
}
