/*
 * MasksController.download emits these events. Progress events carry a percent and no file; the
 * last event carries 100 and the file, which is what isCompleted tests.
 */
package com.vk.masks;

import java.io.File;

/** How far a mask's download has come (percent), and its file once complete. */
public class MaskDownloadEvent {
    private final int progress;
    private final File resultFile;

    MaskDownloadEvent(int progress, File resultFile) {
        this.progress = progress;
        this.resultFile = resultFile;
    }

    public boolean isCompleted() {
        return resultFile != null;
    }

    public int getProgress() {
        return progress;
    }

    public File getResultFile() {
        return resultFile;
    }
}
