package com.dalsaza.lite.ui.recyclerview;

/** Something that supplies the rows of a list. */
public interface Provider {
}
