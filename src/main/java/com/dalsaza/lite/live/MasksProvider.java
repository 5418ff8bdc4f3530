/*
 * Mask control: an enabled flag, plus showing, hiding, selecting by id and clearing masks.
 */
package com.dalsaza.lite.live;

public interface MasksProvider {
    boolean isMasksEnabled();

    void setMasksEnabled(Boolean enabled);

    void showMasks();

    void hideMasks();

    void selectMask(String id);

    void clearMasks();
}
