/*
 * Checks, under Robolectric, that the search key on the wrapped field's keyboard passes the
 * field's text to the query callback once, drops the field's focus and hides the soft keyboard.
 */
package com.dalsaza.lite.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchViewWrapperTest {
    @Test
    public void keyboardActionSubmitsTheQueryClearsFocusAndHidesTheKeyboard() {
        // The user taps the field: the window is in touch mode, where a cleared focus stays cleared.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> queries = new ArrayList<>();
        SearchViewWrapper wrapper = new SearchViewWrapper(activity, queries::add);
        activity.setContentView(wrapper.getView());
        EditText field = (EditText) wrapper.getView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs the layout passes that setContentView queued, so the field is attached and can take
        // focus.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(field.requestFocus());
        shadowOf(activity).setCurrentFocus(field); // Robolectric's Activity reports the focus it is given
        // The keyboard is shown first, so the final assertion proves that the editor action hid
        // it.
        imm.showSoftInput(field, 0);
        field.setText("cats");

        // Fires the action the keyboard's search key sends. queries collects every submitted
        // string, so it must hold exactly one entry.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals(List.of("cats"), queries);
        assertFalse(field.hasFocus());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
