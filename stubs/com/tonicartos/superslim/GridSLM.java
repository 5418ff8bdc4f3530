/* Stand-in for the unserved grid section layout of com.tonicartos.superslim: only its row layout params
   (GridSLM.LayoutParams, named a_2 where the code uses it), on the support library's grid layout. */
package com.tonicartos.superslim;

import android.support.v7.widget.GridLayoutManager;
import android.view.ViewGroup;

public class GridSLM {
    /** A row of a sectioned grid: whether it heads its section, the section's first position, its columns. */
    public static class a_2 extends GridLayoutManager.LayoutParams {
        public boolean isHeader;
        public int firstPosition;
        public int numColumns = 1;

        public a_2(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
