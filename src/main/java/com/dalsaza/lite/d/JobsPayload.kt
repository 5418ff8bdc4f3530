package com.dalsaza.lite.d

import android.content.Context

/** What the app's background jobs get from the job manager: the app's context. */
class JobsPayload(val context: Context)
