package com.vk.core.dialogs.actionspopup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable

/**
 * The popup window's own background: clear, since the content draws the backdrop and the card.
 * A window with a background closes on a touch outside it.
 */
class BackgroundDrawable : ColorDrawable(Color.TRANSPARENT)
