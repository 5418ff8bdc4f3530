/*
 * A single callback for a tap on the list item at a position.
 */
package com.vk.attachpicker.widget;

public interface OnItemClickListener {

    void onItemClick(int position);

}
