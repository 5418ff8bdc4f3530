/*
 * Shows a bug icon that opens a dialog listing its feature toggles by name and applies whichever
 * one is tapped. A toggle stores true under its name in the "features" preferences and sets the
 * camera's recording type. The reset entry stores false for every toggle's name and leaves the
 * recording type alone.
 */
package com.vk.f.a

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import com.vk.core.preference.Preference
import com.vk.core.util.Screen
import com.vk.media.recorder.RecorderBase
import com.vk.resources.R

class CameraDebugView(context: Context, private val camera: Camera1View) : AppCompatImageView(context), View.OnClickListener {

    private val features = ArrayList<FeatureToggle>()
    companion object {
        // Converted from 48 dp once, when the companion is first loaded.
        private val buttonSize = Screen.dp(48)
        fun getButtonSize() = buttonSize
    }

    init {
        setImageResource(R.drawable.ic_bug_24)
        setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN)
        scaleType = ImageView.ScaleType.CENTER
        setBackgroundResource(2131232564)
        setOnClickListener(this)
        // The reset entry is the only toggle registered here.
        features.add(ResetFeature())
    }

    override fun onClick(v: View) {
        val builder = AlertDialog.Builder(camera.context)
        val adapter = ArrayAdapter<String>(camera.context, 17367058)
        features.forEach { f ->
            adapter.add(f.name)
        }
        builder.setAdapter(adapter) { _, which ->
            val feature = adapter.getItem(which)
            // Names are matched ignoring case, so every toggle whose name equals the tapped row
            // applies.
            features.forEach { f ->
                if (f.name.equals(feature, true)) {
                    f.apply()
                }
            }
        }
        builder.show()
    }

    /**
     * Without an explicit type, the toggle records ORIGINAL.
     */
    private open inner class FeatureToggle(
            val name: String,
            private val type: RecorderBase.RecordingType = RecorderBase.RecordingType.ORIGINAL) {
        open fun apply() {
            Preference.putBoolean("features", name, true)
            camera.setRecordingType(type)
        }
    }

    private inner class ResetFeature : FeatureToggle("-= reset =-") {
        override fun apply() {
            features.forEach { f ->
                Preference.putBoolean("features", f.name, false)
            }
        }
    }
}
