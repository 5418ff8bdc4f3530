/*
 * Plain row data in public, mutable fields; title and icon are Objects, so readers test their
 * type.
 */
package com.dalsaza.lite.ui;

/**
 * A row of a list dialog: the title (a string resource id or a String), the title's colour
 * resource and the icon (a drawable resource id, an image URL or a Drawable).
 */
public class ListDialogItem {
    public Object title;
    public int textColor;
    public Object icon;
}
