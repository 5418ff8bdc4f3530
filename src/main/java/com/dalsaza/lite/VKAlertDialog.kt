package com.dalsaza.lite

import android.content.Context
import android.support.v7.app.AlertDialog

/** The app's alert dialog. */
class VKAlertDialog {
    class Builder(context: Context) : AlertDialog.Builder(context)
}
