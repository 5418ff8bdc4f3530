/*
 * Small listener and callback objects for the mask screen: profile taps, mask download errors, the
 * new-masks flag, and a location check with its progress dialog. Each keeps only what it is given,
 * a MasksWrap, a Mask or a dialog, and acts on it when called.
 */
package com.vk.cameraui.widgets

import android.app.ProgressDialog
import android.content.DialogInterface
import android.location.Location
import android.view.View
import com.dalsaza.lite.R
import com.dalsaza.lite.utils.L
import com.vk.core.util.ToastUtils
import com.vk.dto.masks.Mask
import com.vk.masks.MasksAnalytics
import com.vk.profile.ui.BaseProfileFragment
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

/** A tap on the author's banner opens the author's profile, where the screen allows it. */
class AuthorClickListener(private val wrap: MasksWrap, private val mask: Mask) : View.OnClickListener {
    override fun onClick(view: View) {
        // An author id of 0 opens nothing, and neither does a wrap with author clicks turned off.
        if (wrap.authorClickEnabled && mask.getAuthorId() != 0) {
            BaseProfileFragment.Builder(mask.getAuthorId()).open(view.context)
        }
    }
}

/** A mask that failed to download is dropped, with a message. */
class DownloadErrorConsumer(private val wrap: MasksWrap, private val mask: Mask) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        L.error(error)
        MasksAnalytics.getInstance().onMaskError(mask)
        // The error is logged and reported first. Then the wrap is reset, its selection cleared
        // and its selected mask dropped, and only then does the message show.
        wrap.reset()
        wrap.clearSelection()
        wrap.selectedMask = null
        ToastUtils.showToast(R.string.masks_entity_error)
    }
}

/** The catalog has masks not tried yet: its row says so. */
class HasNewMasksConsumer(private val wrap: MasksWrap) : Consumer<Boolean> {
    override fun accept(hasNew: Boolean) {
        wrap.masksView.setHasNew(hasNew)
    }
}

class HasNewMasksErrorConsumer(private val wrap: MasksWrap) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        L.error(error)
        // A failed check hides the new-masks mark rather than leaving an earlier value.
        wrap.masksView.setHasNew(false)
    }
}

/** The location counts only while its check is still waited for (the dialog not cancelled). */
class LocationPredicate(private val progressDialog: ProgressDialog?) : Predicate<Location> {
    /**
     * Without a dialog every location passes; with one, a location passes only while the dialog is
     * showing.
     */
    override fun test(location: Location) = progressDialog?.isShowing != false
}

/** No location: the check ends with a message. */
class LocationErrorConsumer(private val progressDialog: ProgressDialog?) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // The dialog, if any, is closed before the message.
        progressDialog?.dismiss()
        ToastUtils.showToast(R.string.masks_no_location)
    }
}

/**
 * Both dialog listeners only dismiss the dialog; the pressed button is not read.
 */
object OkClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
