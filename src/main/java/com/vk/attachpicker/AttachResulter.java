/*
 * A callback that receives the finished picker's result intent, such as the one SelectionContext
 * builds.
 */
package com.vk.attachpicker;

import android.content.Intent;

/**
 * Where a picked or edited attachment goes: the intent is the picker's result.
 */
public interface AttachResulter {

    void onResult(Intent intent);

}
