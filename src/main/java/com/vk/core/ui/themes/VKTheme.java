package com.vk.core.ui.themes;

import com.vk.s.R;

/**
 *
 * The enumeration for the main themes. (Themes, that represented by bundle styles)
 *
 */
public enum VKTheme {

    /**
     * Each constant's id is returned by getId, so keep the ids stable and distinct across
     * constants.
     */
    DEFAULT_LIGHT(0L, R.style.BaseStyle),
    DARK(1L, R.style.BaseDarkStyle)
    ;

    private final long id;

    private final int themeResId;

    VKTheme(long id, int themeResId) {
        this.id = id;
        this.themeResId = themeResId;
    }

    public final long getId() {
        return id;
    }

    public final int getThemeResId() {
        return themeResId;
    }

}
