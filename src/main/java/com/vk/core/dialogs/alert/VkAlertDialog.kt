package com.vk.core.dialogs.alert

import android.content.Context
import android.support.v7.app.AlertDialog

/** The app's alert dialogs. */
object VkAlertDialog {
    /** An alert dialog builder in the app's theme. */
    class Builder(context: Context) : AlertDialog.Builder(context)
}
