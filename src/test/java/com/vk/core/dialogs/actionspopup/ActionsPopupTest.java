/*
 * Checks ActionsPopup, built by ActionsPopupBuilder on an anchor view, for where its window lands,
 * how its rows show check marks and icons, and when it hides. Each test builds a fresh plain
 * activity holding a 100x50 px anchor pinned to one corner. It then shows a popup either as a
 * fullscreen card or as a full-width list, and advances the main looper so layout and delayed work
 * finish. Placement is read from the window's root layout params, and rows from the RecyclerView
 * with id actions in the window shown last. The keyboard height, set through a static call, is put
 * back to zero after every test.
 */
package com.vk.core.dialogs.actionspopup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dalsaza.lite.R;
import com.vk.core.extensions.ViewGroupExt;
import com.vk.core.ui.themes.VKTheme;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.core.util.ContextExt;
import com.vk.core.util.Screen;
import com.vk.core.vc.KeyboardController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import kotlin.Unit;

/** The actions popup as the components gallery opens it: a builder on an anchor view of an activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h800dp-port-mdpi")
public class ActionsPopupTest {
    /**
     * Set by anchorAt and read by builder, so anchorAt must run first in each test.
     */
    private View anchor;
    /**
     * Counts runs of the first item's listener; JUnit makes a new instance per test, so it starts
     * at zero.
     */
    private int clicks;

    /**
     * Returns the new anchor and also stores it in the field, replacing any earlier one; gravity
     * picks the corner of the full-screen FrameLayout it sits in.
     */
    private View anchorAt(int gravity) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        anchor = new View(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(100, 50, gravity));
        activity.setContentView(root);
        // Idling lets the layout pass run, so the anchor has a screen position before a popup
        // measures against it.
        idle();
        return anchor;
    }

    /**
     * The boolean selects fullscreen-card mode; R.attr.primary is the attribute the check mark is
     * tinted with, as checkAndIconColumns asserts. The one item has no icon and no check, and its
     * listener increments clicks.
     */
    private ActionsPopup.ActionsPopupBuilder builder(boolean fullscreen) {
        return new ActionsPopup.ActionsPopupBuilder(anchor, fullscreen, R.attr.primary)
                .addItem("First", null, false, () -> {
                    clicks++;
                    return Unit.INSTANCE;
                });
    }

    private static void idle() {
        // Advances the main looper clock by 500 ms, running every task due by then, delayed ones
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static PopupWindow window() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static WindowManager.LayoutParams place(PopupWindow window) {
        // The content view's root is the popup's window view, whose params are
        // WindowManager.LayoutParams; their x and y give the window's offset on screen.
        return (WindowManager.LayoutParams) window.getContentView().getRootView().getLayoutParams();
    }

    private static RecyclerView list() {
        return window().getContentView().findViewById(R.id.actions);
    }

    private static ImageView rowView(int position, int id) {
        // Rows are read through view holders, so the position must already be bound, which idle()
        // after show ensures.
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @After
    public void closeKeyboard() {
        // Without this, the 300 px keyboard from fullscreenCardMovesAboveTheKeyboard would shift
        // popups in later tests.
        KeyboardController.onKeyboardHeightChanged(0);
    }

    @Test
    public void fullscreenCardSitsAtTheAnchorSide() {
        // The card is expected to stand 16 dp out from the anchor edges it lines up with.
        int padding = Screen.dp(16);
        anchorAt(Gravity.TOP | Gravity.LEFT);
        ActionsPopup popup = builder(true).show();
        idle();
        Rect r = ViewGroupExt.getViewRect(anchor);
        assertEquals(r.left - padding, place(window()).x);
        assertEquals(r.top - padding, place(window()).y);
        assertEquals(list().getMeasuredWidth(), window().getWidth());

        popup.hide();
        idle();
        // show(true) centres the card horizontally on the anchor and moves it down by one anchor
        // height, so it sits under the anchor instead of over it.
        popup.show(true);
        idle();
        assertEquals(r.left - (list().getMeasuredWidth() - anchor.getWidth()) / 2, place(window()).x);
        assertEquals(r.top - padding + anchor.getHeight(), place(window()).y);

        // With a top-right anchor the card's right edge lands 16 dp past the anchor's right edge.
        anchorAt(Gravity.TOP | Gravity.RIGHT);
        builder(true).show();
        idle();
        r = ViewGroupExt.getViewRect(anchor);
        assertEquals(r.right - list().getMeasuredWidth() + padding, place(window()).x);
    }

    @Test
    public void fullscreenCardMovesAboveTheKeyboard() {
        anchorAt(Gravity.BOTTOM | Gravity.LEFT);
        // A 300 px keyboard is reported before showing, so the card anchored at the bottom has to
        // move up.
        KeyboardController.onKeyboardHeightChanged(300);
        builder(true).show();
        idle();
        // The card's bottom, y plus measured list height, must rest exactly on the keyboard's top,
        // the real screen height minus 300.
        assertEquals(Screen.realHeight() - 300, place(window()).y + list().getMeasuredHeight());
    }

    @Test
    public void listIsCentredBelowTheAnchorUpTo480dp() {
        anchorAt(Gravity.TOP | Gravity.LEFT);
        // In list mode the window spans the full width from x = 0, starts just under the anchor
        // and status bar, and fills the rest of the screen height.
        builder(false).show();
        idle();
        assertEquals(0, place(window()).x);
        assertEquals(anchor.getHeight() + Screen.statusBarHeight(), place(window()).y);
        assertEquals(Screen.height() - anchor.getHeight() - Screen.statusBarHeight(), window().getHeight());
        // The 600 dp wide configuration is wider than the 480 dp cap, so the list is exactly 480
        // dp and its left offset is half the remainder, 60 dp.
        assertEquals(Screen.dp(480), list().getWidth());
        assertEquals((Screen.width() - Screen.dp(480)) / 2, list().getLeft());
    }

    @Test
    public void checkAndIconColumns() {
        anchorAt(Gravity.TOP | Gravity.LEFT);
        // With no item checked, every row's check column is GONE and the icon column stays
        // VISIBLE, even for the first item, which has no drawable.
        builder(true).addItem("Second", new ColorDrawable(Color.RED), false, () -> Unit.INSTANCE).show();
        idle();
        assertEquals(View.GONE, rowView(0, R.id.action_check_icon).getVisibility());
        assertEquals(View.VISIBLE, rowView(0, R.id.action_icon).getVisibility());
        assertNull(rowView(0, R.id.action_icon).getDrawable());
        assertTrue(rowView(1, R.id.action_icon).getDrawable() instanceof ColorDrawable);

        // Once an item is checked, unchecked rows keep the check column INVISIBLE, which still
        // takes its space. The checked row shows it tinted from the builder's attribute, and the
        // icon column is dropped.
        builder(true).addItem("Second", null, true, () -> Unit.INSTANCE).show();
        idle();
        assertEquals(View.INVISIBLE, rowView(0, R.id.action_check_icon).getVisibility());
        assertEquals(View.VISIBLE, rowView(1, R.id.action_check_icon).getVisibility());
        int primary = ContextExt.getAttrColor(anchor.getContext(), R.attr.primary);
        assertEquals(new PorterDuffColorFilter(primary, PorterDuff.Mode.SRC_ATOP), rowView(1, R.id.action_check_icon).getColorFilter());
        assertEquals(View.GONE, rowView(0, R.id.action_icon).getVisibility());
    }

    @Test
    public void itemClickRunsItsListenerAndHides() {
        anchorAt(Gravity.TOP | Gravity.LEFT);
        ActionsPopup popup = builder(true).show();
        idle();
        PopupWindow window = window();
        // Showing a popup that is already shown returns the same object and opens no second
        // window.
        assertSame(popup, popup.show());
        assertSame(window, window());

        // Tapping a row runs its listener once and hides both the popup and its window.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(1, clicks);
        assertFalse(popup.isShowing());
        assertFalse(window.isShowing());

        popup = builder(false).show();
        idle();
        // In list mode, tapping the backdrop hides the popup without running any item listener, so
        // clicks stays 1.
        window().getContentView().findViewById(R.id.actionsBackground).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertEquals(1, clicks);
    }

    @Test
    public void rotationDismissesTheCard() {
        anchorAt(Gravity.TOP | Gravity.LEFT);
        ActionsPopup popup = builder(true).show();
        idle();
        // Switching to landscape and forcing a layout of the anchor is enough to dismiss a
        // fullscreen card.
        RuntimeEnvironment.setQualifiers("+land");
        anchor.requestLayout();
        idle();
        assertFalse(popup.isShowing());
    }

    @Test
    public void themesGiveTheirStyles() {
        // The dark theme's card background attribute resolves to a fixed colour, while
        // VKThemeHelper resolves the same attribute to white for the app's current theme.
        int dark = ContextExt.getAttrColor(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), VKTheme.DARK.getThemeResId()), R.attr.modal_card_background);
        assertEquals(0xFF2C2D2E, dark);
        assertEquals(Color.WHITE, VKThemeHelper.resolveColor(R.attr.modal_card_background));
    }
}
